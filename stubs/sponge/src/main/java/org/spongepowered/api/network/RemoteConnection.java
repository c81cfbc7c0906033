// Stand-in for SpongeAPI's RemoteConnection: a client's connection to the server.
package org.spongepowered.api.network;

import java.net.InetSocketAddress;

public interface RemoteConnection {
    InetSocketAddress getAddress();
}
