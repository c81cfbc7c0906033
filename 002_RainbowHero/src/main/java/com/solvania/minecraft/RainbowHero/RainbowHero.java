/*
 * Plugin entry point. onEnable sets MainPlugin and then initializes languages, global config,
 * arenas and heroes in that order. onDisable shuts arenas down, unregisters listeners and cancels
 * tasks. Every command is handed to CommandManager.
 */
package com.solvania.minecraft.RainbowHero;

import com.solvania.minecraft.RainbowHero.arena.ArenaManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public class RainbowHero extends JavaPlugin{

    public static RainbowHero MainPlugin;

    @Override
    public void onEnable() {
        getLogger().info("开始加载...");
        // Must come before the init calls, since HeroManager.init uses MainPlugin to register its
        // listener and find the data folder.
        MainPlugin = this;
        LanguageManager.init();
        GlobalConfigManager.init();
        ArenaManager.init();
        HeroManager.init();
        getLogger().info("加载已完成！");
    }

    @Override
    public void onDisable() {
        ArenaManager.disable();
        // Clearing listeners and tasks lets the reload command call onEnable again without
        // duplicate registrations.
        HandlerList.unregisterAll(MainPlugin);
        Bukkit.getScheduler().cancelTasks(MainPlugin);
        getLogger().info("插件已关闭...");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return CommandManager.onCommand(sender,command,label,args);
    }
}
