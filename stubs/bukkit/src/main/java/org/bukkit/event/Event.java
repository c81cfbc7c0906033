// Stand-in for Bukkit's Event. The host dispatches by event type, so events need no handler list
// of their own; the plugins' events keep theirs as Bukkit asks.
package org.bukkit.event;

public abstract class Event {
    private static final HandlerList handlers = new HandlerList();

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
