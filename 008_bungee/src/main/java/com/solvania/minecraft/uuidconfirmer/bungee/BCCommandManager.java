/*
 * Lets admins read, overwrite or delete the name-to-UUID records that the login check enforces,
 * editing the shared in-memory data through the plugin's static instance; these edits reach disk
 * only when the data manager next saves.
 */
package com.solvania.minecraft.uuidconfirmer.bungee;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;

public class BCCommandManager extends Command {

    public BCCommandManager() {
        super("uuidc");
        UUIDConfirmerBC.mainPlugin.getProxy().getPluginManager().registerCommand(UUIDConfirmerBC.mainPlugin, this);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (args.length == 0) {
            sender.sendMessage(new TextComponent("§c请输入 /uuidc help 来查询帮助"));
        }
        else {
            if (args[0].equalsIgnoreCase("help")) {
                sender.sendMessage(new TextComponent("§b/uuidc help 查询插件帮助"));
                sender.sendMessage(new TextComponent("§b/uuidc put <ID> <UUID> 修改记录"));
                sender.sendMessage(new TextComponent("§b/uuidc get <ID> 查阅记录"));
                sender.sendMessage(new TextComponent("§b/uuidc remove <ID> 删除记录"));
                sender.sendMessage(new TextComponent("§d作者：示例作者§r|§bQQ10000"));
            }
            // Help answers anyone; the record subcommands need this permission and give no reply
            // without it or with too few arguments.
            if (sender.hasPermission("UUIDConfirmer.admin")) {
                if (args[0].equalsIgnoreCase("put") && args.length >= 3) {
                    // The name is lowercased to match the keys check() uses; the UUID is kept as
                    // typed and must exactly match the login's dashed form.
                    UUIDConfirmerBC.mainPlugin.dataManager.data.set("Player." + args[1].toLowerCase(), args[2]);
                    sender.sendMessage(new TextComponent("§a改动已生效"));
                }
                if (args[0].equalsIgnoreCase("get") && args.length >= 2) {
                    sender.sendMessage(new TextComponent("查询结果: " +  UUIDConfirmerBC.mainPlugin.dataManager.data.getString("Player." + args[1].toLowerCase())));
                }
                if (args[0].equalsIgnoreCase("remove") && args.length >= 2) {
                    // Deleting the key lets that name's next login bind afresh to whatever UUID it
                    // brings.
                    UUIDConfirmerBC.mainPlugin.dataManager.data.set("Player." + args[1].toLowerCase(), null);
                    sender.sendMessage(new TextComponent("§a改动已生效"));
                }
            }
        }
    }

}
