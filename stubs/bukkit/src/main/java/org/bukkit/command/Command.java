// Stand-in for Bukkit's Command: a command a plugin declares in its plugin.yml.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/**
 * Unlike Bukkit's abstract Command, this has no execute method.
 */
public class Command {
    private final String name;
    private final String permission;
    private final String usage;
    private final Plugin plugin;

    public Command(String name, String permission, String usage, Plugin plugin) {
        this.name = name;
        this.permission = permission;
        this.usage = usage;
        this.plugin = plugin;
    }

    public String getName() {
        return name;
    }

    public String getPermission() {
        return permission;
    }

    public String getUsage() {
        return usage;
    }

    public Plugin getPlugin() {
        return plugin;
    }
}
