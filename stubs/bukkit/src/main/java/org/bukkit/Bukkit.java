// Stand-in for Bukkit's static server facade: every call goes to the stand-in host's CraftServer.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static CraftServer server;

    private Bukkit() {
    }

    public static void setServer(CraftServer server) {
        Bukkit.server = server;
    }

    public static CraftServer getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static List<World> getWorlds() {
        return List.copyOf(server.worlds);
    }

    public static World getWorld(String name) {
        for (World world : server.worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(server.players);
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static Messenger getMessenger() {
        return server.messenger;
    }

    public static int broadcastMessage(String message) {
        return server.broadcastMessage(message);
    }

    public static Inventory createInventory(Player owner, int size, String title) {
        // The owner is ignored here, so the inventory has no holder, unlike Bukkit, where the
        // owner becomes the inventory's holder.
        return new Inventory(size, title);
    }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        // Colour and style are ignored in this stub, unlike Bukkit, whose bar keeps them.
        return new BossBar(title);
    }

    public static GameMode getDefaultGameMode() {
        // This stub always gives SURVIVAL, whereas Bukkit gives the server's configured default.
        return GameMode.SURVIVAL;
    }
}
