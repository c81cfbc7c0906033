// Stand-in for Bukkit's Command: a command a plugin declares in its plugin.yml.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class Command {
    private final String name;
    private final List<String> aliases;
    private final String permission;
    private final String usage;
    private final Plugin plugin;

    public Command(String name, List<String> aliases, String permission, String usage, Plugin plugin) {
        this.name = name;
        this.aliases = aliases;
        this.permission = permission;
        this.usage = usage;
        this.plugin = plugin;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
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
