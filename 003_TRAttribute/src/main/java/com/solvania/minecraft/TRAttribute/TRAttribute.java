/*
 * Plugin entry point that sets the static MainPlugin, starts the managers and sends every command
 * to TRACommandManager.
 */
package com.solvania.minecraft.TRAttribute;

import com.solvania.minecraft.TRAttribute.listener.TAListener;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class TRAttribute extends JavaPlugin {

    public static TRAttribute MainPlugin;

    private TRAConfigManager ConfigManager;

    @Override
    public void onEnable() {
        // Set first, because TRAConfigManager and AttributeManager.init read MainPlugin, and init
        // also needs the config manager built below.
        MainPlugin = this;
        //初始化
        ConfigManager = new TRAConfigManager();
        AttributeManager.init();
        TAListener.init();
        TRASupportUtils.init();
        this.getLogger().info("作者Alex|QQ10000000");
    }

    @Override
    public void onDisable() {
        this.getLogger().info("作者Alex|QQ10000000");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return TRACommandManager.onCommand(sender, command, label, args);
    }

    public TRAConfigManager getConfigManager() {
        return ConfigManager;
    }

    public AttributeManager getAttributeManager() {
        // Null until onEnable has run AttributeManager.init.
        return AttributeManager.Instance;
    }

}
