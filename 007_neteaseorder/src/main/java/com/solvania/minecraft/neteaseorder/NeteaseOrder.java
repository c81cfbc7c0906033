/*
 * Plugin entry point that holds one static instance and the shared managers. onEnable must set
 * mainPlugin first and build ConfigManager before the SQL manager, API and placeholder, because
 * their constructors and field initializers read the config through mainPlugin. onDisable drops
 * the channels, listeners and scheduled tasks, and commands are passed on to CommandHandler.
 */
package com.solvania.minecraft.neteaseorder;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public class NeteaseOrder extends JavaPlugin {

    public static NeteaseOrder mainPlugin;
    public ConfigManager configManager;
    public SQLManager sqlManager;
    public HttpHandler httpHandler;
    public OrderAPI api;
    private CommandHandler commandHandler;
    private PluginMessager pluginMessager;

    @Override
    public void onEnable() {
        mainPlugin = this;
        getLogger().info("作者ExampleAuthor|QQ10000");
        configManager = new ConfigManager();
        sqlManager = new SQLManager();
        httpHandler = new HttpHandler();
        api = new OrderAPI();
        commandHandler = new CommandHandler();
        pluginMessager = new PluginMessager();
        new NeteaseOrderPlaceholder().register();
    }

    @Override
    public void onDisable() {
        Bukkit.getMessenger().unregisterIncomingPluginChannel(mainPlugin);
        Bukkit.getMessenger().unregisterOutgoingPluginChannel(mainPlugin);
        HandlerList.unregisterAll(mainPlugin);
        Bukkit.getScheduler().cancelTasks(mainPlugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return commandHandler.onCommand(sender, command, label, args);
    }
}
