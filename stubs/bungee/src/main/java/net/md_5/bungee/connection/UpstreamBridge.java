// Stand-in for the proxy's UpstreamBridge: the packets of a player who has logged in. No server
// stands behind the stand-in proxy, so chat goes to every player, commands to the plugins, and a
// tab completion that TabCompleteEvent leaves uncancelled is answered with its suggestions.
package net.md_5.bungee.connection;

import java.util.ArrayList;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.protocol.AbstractPacketHandler;
import net.md_5.bungee.protocol.packet.Chat;
import net.md_5.bungee.protocol.packet.TabCompleteRequest;
import net.md_5.bungee.protocol.packet.TabCompleteResponse;

public class UpstreamBridge extends AbstractPacketHandler {
    private final ChannelWrapper ch;
    private final UserConnection con;

    public UpstreamBridge(ChannelWrapper ch, UserConnection con) {
        this.ch = ch;
        this.con = con;
    }

    @Override
    public void handle(Chat chat) {
        if (chat.getMessage().startsWith("/")) {
            BungeeCord.getInstance().dispatchCommand(con, chat.getMessage().substring(1));
        } else {
            BungeeCord.getInstance().broadcast(new TextComponent("<" + con.getName() + "> " + chat.getMessage()));
        }
    }

    @Override
    public void handle(TabCompleteRequest tabComplete) {
        TabCompleteEvent event = new TabCompleteEvent(con, null, tabComplete.getCursor(), new ArrayList<>());
        if (!BungeeCord.getInstance().getPluginManager().callEvent(event).isCancelled()) {
            ch.write(new TabCompleteResponse(event.getSuggestions()));
        }
    }
}
