/*
 * Registers itself when constructed. On each pre-login it turns online mode back on for the
 * connection's InitialHandler, undoing the offline flag that the packet listener sets when the
 * login request arrives, so BungeeCord still asks the client for encryption.
 */
package com.solvania.minecraft.neteaseencryption.bungee;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.event.EventHandler;

public class BungeeListener implements Listener
{
    public BungeeListener()
    {
        BungeeCord.getInstance().getPluginManager().registerListener(NeteaseEncryption.mainPlugin, this);
    }

    @EventHandler
    public void onPreLogin(final PreLoginEvent event)
    {
        if (event.getConnection() instanceof InitialHandler) 
        {
            InitialHandler ih = (InitialHandler) event.getConnection();
            ih.setOnlineMode(true);
        }
    }
}
