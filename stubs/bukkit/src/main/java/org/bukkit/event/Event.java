// Stand-in for Bukkit's Event. The host dispatches by event type, so events need no handler list
// of their own; the plugins' events keep theirs as Bukkit asks.
package org.bukkit.event;

public abstract class Event {
    private static final HandlerList handlers = new HandlerList();
    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public final boolean isAsynchronous() {
        return async;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
