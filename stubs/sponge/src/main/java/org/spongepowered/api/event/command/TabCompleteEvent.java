// Stand-in for SpongeAPI's TabCompleteEvent: completions asked for by the source in its cause;
// cancelled, none are sent.
package org.spongepowered.api.event.command;

import org.spongepowered.api.event.Cancellable;
import org.spongepowered.api.event.cause.Cause;

public class TabCompleteEvent extends Cancellable {
    private final Cause cause;

    public TabCompleteEvent(Cause cause) {
        this.cause = cause;
    }

    public Cause getCause() {
        return cause;
    }
}
