// Stand-in for Bukkit's HandlerList: the host keeps every registered @EventHandler method here, in
// priority order, and calls those whose parameter type takes the event.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class HandlerList {
    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {
    }

    private static final List<Handler> all = new CopyOnWriteArrayList<>();

    /**
     * Registers even for a disabled plugin, where Bukkit throws; call skips its handlers while it
     * stays disabled.
     */
    public static synchronized void register(Listener listener, Plugin plugin) {
        Set<String> seen = new HashSet<>();
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                EventHandler info = method.getAnnotation(EventHandler.class);
                // A marked method with the wrong parameters is skipped silently, where Bukkit logs
                // an error.
                if (info != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])
                        && seen.add(method.getName() + method.getParameterTypes()[0].getName())) {
                    method.setAccessible(true);
                    int i = 0;
                    while (i < all.size() && all.get(i).info().priority().compareTo(info.priority()) <= 0) {
                        i++;
                    }
                    all.add(i, new Handler(plugin, listener, method, info));
                }
            }
        }
    }

    public static void call(Event event) {
        for (Handler h : all) {
            if (!h.method().getParameterTypes()[0].isInstance(event)
                    || (h.info().ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())
                    || !h.plugin().isEnabled()) {
                continue;
            }
            try {
                h.method().invoke(h.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException ex) {
                Throwable cause = ex instanceof InvocationTargetException ? ex.getCause() : ex;
                Logger.getLogger("Server").log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin().getName(), cause);
            }
        }
    }

    public static void unregisterAll() {
        all.clear();
    }

    public static void unregisterAll(Listener listener) {
        all.removeIf(h -> h.listener() == listener);
    }

    public static void unregisterAll(Plugin plugin) {
        all.removeIf(h -> h.plugin() == plugin);
    }
}
