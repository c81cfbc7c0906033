// Stand-in for SpongeAPI's Cancellable: here the base class of the cancellable stand-in events.
package org.spongepowered.api.event;

public abstract class Cancellable {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
