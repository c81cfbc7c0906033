// Stand-in for SpongeAPI's EventManager: keeps the @Listener methods of the registered objects in
// listener order and calls those whose parameter type takes a posted event; as in Sponge, none once
// the event is cancelled.
package org.spongepowered.api.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.spongepowered.api.plugin.PluginContainer;

public class EventManager {
    private record Handler(PluginContainer plugin, Object listener, Method method, Order order) {
    }

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public synchronized void registerListeners(Object plugin, Object listener) {
        for (Method method : listener.getClass().getMethods()) {
            Listener info = method.getAnnotation(Listener.class);
            if (info != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                int i = 0;
                while (i < handlers.size() && handlers.get(i).order().compareTo(info.order()) <= 0) {
                    i++;
                }
                handlers.add(i, new Handler((PluginContainer) plugin, listener, method, info.order()));
            }
        }
    }

    public void unregisterPluginListeners(Object plugin) {
        handlers.removeIf(handler -> handler.plugin() == plugin);
    }

    /** The host's part: calls the event's listeners; returns whether it ends cancelled. */
    public boolean post(Object event) {
        for (Handler h : handlers) {
            if (event instanceof Cancellable c && c.isCancelled()) {
                return true;
            }
            if (h.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    h.method().invoke(h.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException ex) {
                    Throwable cause = ex instanceof InvocationTargetException ? ex.getCause() : ex;
                    h.plugin().getLogger().error("Could not pass " + event.getClass().getSimpleName() + " to " + h.method(), cause);
                }
            }
        }
        return event instanceof Cancellable c && c.isCancelled();
    }
}
