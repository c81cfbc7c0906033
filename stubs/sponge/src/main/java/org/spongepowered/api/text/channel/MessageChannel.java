// Stand-in for SpongeAPI's MessageChannel: where a message goes to.
package org.spongepowered.api.text.channel;

import org.spongepowered.api.text.Text;

public interface MessageChannel {
    void send(Text message);
}
