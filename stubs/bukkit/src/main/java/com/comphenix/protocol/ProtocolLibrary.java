// Stand-in for ProtocolLib: the plugin (this jar's plugin.yml names it, so `depend: [ProtocolLib]` is
// met) and its protocol manager, made anew each time it is enabled.
package com.comphenix.protocol;

import org.bukkit.plugin.java.JavaPlugin;

public class ProtocolLibrary extends JavaPlugin {
    private static ProtocolManager manager;

    @Override
    public void onEnable() {
        manager = new ProtocolManager();
    }

    public static ProtocolManager getProtocolManager() {
        return manager;
    }
}
