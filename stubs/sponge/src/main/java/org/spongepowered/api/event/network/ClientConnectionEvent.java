// Stand-in for SpongeAPI's ClientConnectionEvent: a login's authentication, then the player's join
// and disconnect, as the stand-in host fires them.
package org.spongepowered.api.event.network;

import org.spongepowered.api.entity.living.player.Player;
import org.spongepowered.api.event.Cancellable;
import org.spongepowered.api.network.RemoteConnection;
import org.spongepowered.api.profile.GameProfile;
import org.spongepowered.api.text.Text;

/**
 * Concrete classes built directly by the host, unlike SpongeAPI, where ClientConnectionEvent and
 * its Auth, Join and Disconnect are interfaces the server implements.
 */
public final class ClientConnectionEvent {

    private ClientConnectionEvent() {
    }

    /** A client logs in: cancelled, it is refused with the message. */
    public static class Auth extends Cancellable {
        private final RemoteConnection connection;
        private final GameProfile profile;
        private Text message = Text.of("");

        public Auth(RemoteConnection connection, GameProfile profile) {
            this.connection = connection;
            this.profile = profile;
        }

        public RemoteConnection getConnection() {
            return connection;
        }

        public GameProfile getProfile() {
            return profile;
        }

        public Text getMessage() {
            return message;
        }

        public void setMessage(Text message) {
            this.message = message;
        }
    }

    private abstract static class PlayerEvent {
        private final Player player;

        PlayerEvent(Player player) {
            this.player = player;
        }

        public Player getTargetEntity() {
            return player;
        }
    }

    public static class Join extends PlayerEvent {
        public Join(Player player) {
            super(player);
        }
    }

    public static class Disconnect extends PlayerEvent {
        public Disconnect(Player player) {
            super(player);
        }
    }
}
