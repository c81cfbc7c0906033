/*
 * Registers the plugin for both directions on the "storemod" channel. Every incoming message is
 * announced to all players with its channel and the sender's name, and the payload is ignored.
 */
package com.solvania.minecraft.neteaseorder;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class PluginMessager implements PluginMessageListener {

    public PluginMessager() {
        Bukkit.getMessenger().registerOutgoingPluginChannel(NeteaseOrder.mainPlugin, "storemod");
        Bukkit.getMessenger().registerIncomingPluginChannel(NeteaseOrder.mainPlugin, "storemod", this);
    }

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] bytes) {
        Bukkit.broadcastMessage("onStoreMessageReceived:" + channel + ", " + player.getName());
    }
}
