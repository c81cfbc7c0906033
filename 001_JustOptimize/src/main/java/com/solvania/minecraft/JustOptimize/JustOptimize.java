/*
 * Plugin entry point. onEnable stores the instance in the static MainPlugin field and then starts
 * the four modules, each of which uses that field to register listeners or schedule tasks.
 * Commands are passed unchanged to CommandManager.
 */
package com.solvania.minecraft.JustOptimize;

import com.solvania.minecraft.JustOptimize.Module.ChunkKeeper;
import com.solvania.minecraft.JustOptimize.Module.ChunkUnloader;
import com.solvania.minecraft.JustOptimize.Module.LoadClear;
import com.solvania.minecraft.JustOptimize.Module.NoKeepChunk;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class JustOptimize extends JavaPlugin
{
    public static JustOptimize MainPlugin;

    @Override
    public void onEnable()
    {
        getLogger().info("插件即将启动...");
        // This must come before the module init calls, because each of them reads MainPlugin.
        MainPlugin = this;
        ChunkUnloader.init();
        ChunkKeeper.init();
        NoKeepChunk.init();
        LoadClear.init();
        getLogger().info("作者张三|群号100000000");
    }

    @Override
    public void onDisable()
    {
        getLogger().info("插件即将关闭...");
        getLogger().info("作者张三|群号100000000");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        return CommandManager.onCommand(sender, command, label, args);
    }
}
