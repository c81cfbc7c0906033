// Stand-in for Bukkit's PluginManager: the loaded plugins and event registration and calls.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class PluginManager {
    /** The host's part: the plugins in the order they were loaded. */
    public final List<Plugin> plugins = new ArrayList<>();

    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        HandlerList.register(listener, plugin);
    }

    public void callEvent(Event event) {
        HandlerList.call(event);
    }
}
