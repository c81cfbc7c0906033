// Stand-in for SpongeAPI's static facade: every call goes to the stand-in host's SpongeVanilla.
package org.spongepowered.api;

import org.spongepowered.api.command.CommandManager;
import org.spongepowered.api.event.EventManager;
import org.spongepowered.api.plugin.PluginManager;
import org.spongepowered.api.scheduler.Scheduler;
import org.spongepowered.server.SpongeVanilla;

public final class Sponge {
    /** The running server: the host sets it when it starts. */
    public static SpongeVanilla server;

    private Sponge() {
    }

    public static SpongeVanilla getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static EventManager getEventManager() {
        return server.eventManager;
    }

    public static Scheduler getScheduler() {
        return server.scheduler;
    }

    public static CommandManager getCommandManager() {
        return server.commandManager;
    }
}
