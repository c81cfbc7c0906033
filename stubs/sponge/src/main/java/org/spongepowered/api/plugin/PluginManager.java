// Stand-in for SpongeAPI's PluginManager: the plugins the host has loaded.
package org.spongepowered.api.plugin;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginManager {
    public final List<PluginContainer> plugins = new CopyOnWriteArrayList<>();

    public Optional<PluginContainer> getPlugin(String id) {
        return plugins.stream().filter(plugin -> plugin.id.equals(id)).findFirst();
    }
}
