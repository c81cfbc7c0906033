// Stand-in for SpongeAPI's ClientPingServerEvent: a server-list ping; cancelled, it goes unanswered.
package org.spongepowered.api.event.server;

import org.spongepowered.api.event.Cancellable;
import org.spongepowered.api.network.RemoteConnection;

public class ClientPingServerEvent extends Cancellable {
    private final RemoteConnection client;

    public ClientPingServerEvent(RemoteConnection client) {
        this.client = client;
    }

    public RemoteConnection getClient() {
        return client;
    }
}
