/*
 * Turns away any login whose name and UUID fail the data manager's check, which also binds unknown
 * names on first sight; the listener registers itself when constructed.
 */
package com.solvania.minecraft.uuidconfirmer.bungee;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class BCListener implements Listener {

    public BCListener() {
        BungeeCord.getInstance().getPluginManager().registerListener(UUIDConfirmerBC.mainPlugin, this);
    }

    @EventHandler
    public void onLogin(LoginEvent event) {
        if (!UUIDConfirmerBC.mainPlugin.dataManager.check(event.getConnection().getName(), event.getConnection().getUniqueId().toString())) {
            // Cancelling refuses the connection and shows the reason below as its message.
            event.setCancelled(true);
            event.setCancelReason(new TextComponent("§b[验证]§cUUID/ID不配对\n请联系管理员尝试解决问题"));
        }
    }

}
