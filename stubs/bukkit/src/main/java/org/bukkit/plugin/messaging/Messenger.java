// Stand-in for Bukkit's Messenger: the plugins' channels, and the host's part that hands a message a
// player sends on a channel to every listener registered for it.
package org.bukkit.plugin.messaging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Messenger {
    private record Registration(Plugin plugin, String channel, PluginMessageListener listener) {
    }

    private final List<Registration> incoming = new CopyOnWriteArrayList<>();
    private final List<Registration> outgoing = new CopyOnWriteArrayList<>();

    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.add(new Registration(plugin, channel, null));
    }

    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        incoming.add(new Registration(plugin, channel, listener));
    }

    public void unregisterOutgoingPluginChannel(Plugin plugin) {
        outgoing.removeIf(r -> r.plugin() == plugin);
    }

    public void unregisterIncomingPluginChannel(Plugin plugin) {
        incoming.removeIf(r -> r.plugin() == plugin);
    }

    /** The host's part: a message that the player sent on the channel. */
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (Registration r : incoming) {
            if (r.channel().equals(channel)) {
                r.listener().onPluginMessageReceived(channel, source, message);
            }
        }
    }
}
