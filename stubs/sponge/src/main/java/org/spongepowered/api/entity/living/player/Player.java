// Stand-in for SpongeAPI's Player: an online player of the stand-in server, a command source with
// the permissions it is given. tabComplete() is the client's part, for tests.
package org.spongepowered.api.entity.living.player;

import org.spongepowered.api.Sponge;
import org.spongepowered.api.command.CommandSource;
import org.spongepowered.api.event.cause.Cause;
import org.spongepowered.api.event.command.TabCompleteEvent;
import org.spongepowered.api.network.RemoteConnection;
import org.spongepowered.api.text.Text;

public class Player extends CommandSource {
    private final RemoteConnection connection;

    public Player(String name, RemoteConnection connection) {
        super(name);
        this.connection = connection;
    }

    public RemoteConnection getConnection() {
        return connection;
    }

    public void kick(Text reason) {
        Sponge.getServer().quit(this, reason.toPlain());
    }

    /** The client asks for completions: returns whether the server sends them. */
    public boolean tabComplete() {
        return !Sponge.getEventManager().post(new TabCompleteEvent(new Cause(this)));
    }
}
