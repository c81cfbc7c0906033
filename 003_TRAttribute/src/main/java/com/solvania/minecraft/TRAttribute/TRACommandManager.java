/*
 * Handles the plugin's command. A header is always sent, followed by help, the sender's value for
 * each enabled attribute, or a switch of the shared TAListener.DamagePrint flag.
 */
package com.solvania.minecraft.TRAttribute;

import com.solvania.minecraft.TRAttribute.listener.TAListener;

import java.util.HashMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;

public class TRACommandManager {

    public static boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        sender.sendMessage("§r------§6TRAttribute§r------");
        // With no arguments, only the header, an info line and a help hint are sent.
        if (args.length == 0) {
            sender.sendMessage("§a作者Alex|QQ10000000");
            sender.sendMessage("§c/" + label + " help 查阅帮助");
            return true;
        }
        if (args[0].equalsIgnoreCase("help")) {
            sender.sendMessage("§evalues 输出你的属性Map");
            sender.sendMessage("§edamageprint 伤害信息输出模式");
        }
        if (args[0].equalsIgnoreCase("values")) {
            sender.sendMessage("§b输出当前属性存储表: ");
            HashMap<String, TAttribute> attrmap = TRAttribute.MainPlugin.getAttributeManager().getEnabledAttributes();
            for (String id : attrmap.keySet()) {
                // Only a living-entity sender gets value lines; the console sees just the heading.
                if (sender instanceof LivingEntity) {
                    sender.sendMessage("§b" + id + " §r—— §c" + attrmap.get(id).result((LivingEntity) sender));
                }
            }
        }
        if (args[0].equalsIgnoreCase("damageprint")) {
            // The flag is static, so one sender's toggle changes it for everyone.
            if (TAListener.DamagePrint) {
                TAListener.DamagePrint = false;
                sender.sendMessage("§c现在不再输出!");
            } else {
                TAListener.DamagePrint = true;
                sender.sendMessage("§c开始输出伤害信息!");
            }
        }
        // Always returns true, so Bukkit never shows the usage message; an unknown subcommand gets
        // only the header.
        return true;
    }

}
