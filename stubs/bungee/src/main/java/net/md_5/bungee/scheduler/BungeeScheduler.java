// Stand-in for the proxy's TaskScheduler. Time is a clock that the host moves on: advance() runs,
// on the calling thread, every task that falls due, a repeating one as often as its period fits.
// The console moves it with the wall clock; tests call advance() themselves.
package net.md_5.bungee.scheduler;

import static net.md_5.bungee.BungeeCord.unsupported;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeScheduler implements TaskScheduler {
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    private volatile long now;

    private class Task implements ScheduledTask {
        private final int id = ids.incrementAndGet();
        private final Plugin owner;
        private final Runnable task;
        private final long period;
        private long next;

        Task(Plugin owner, Runnable task, long delay, long period) {
            this.owner = owner;
            this.task = task;
            this.period = period;
            this.next = now + delay;
        }

        void run() {
            try {
                task.run();
            } catch (Throwable ex) {
                owner.getLogger().log(Level.WARNING, "Task " + id + " encountered an exception", ex);
            }
        }

        @Override
        public void cancel() {
            tasks.remove(this);
        }

        // Not called by the plugins:
        @Override public int getId() { throw unsupported(); }
        @Override public Plugin getOwner() { throw unsupported(); }
        @Override public Runnable getTask() { throw unsupported(); }
    }

    /** The host's part: moves the clock on by the given time, running what falls due. */
    public synchronized void advance(long time, TimeUnit unit) {
        long until = now + unit.toMillis(time);
        while (true) {
            Task due = null;
            for (Task task : tasks) {
                if (task.next <= until && (due == null || task.next < due.next)) {
                    due = task;
                }
            }
            if (due == null) {
                break;
            }
            now = due.next;
            if (due.period > 0) {
                due.next += due.period;
            } else {
                tasks.remove(due);
            }
            due.run();
        }
        now = until;
    }

    @Override
    public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
        return schedule(owner, task, delay, 0, unit);
    }

    @Override
    public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) {
        Task scheduled = new Task(owner, task, unit.toMillis(delay), unit.toMillis(period));
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public int cancel(Plugin owner) {
        int count = 0;
        for (Task task : tasks) {
            if (task.owner == owner && tasks.remove(task)) {
                count++;
            }
        }
        return count;
    }

    // Not called by the plugins:
    @Override public ScheduledTask runAsync(Plugin owner, Runnable task) { throw unsupported(); }
    @Override public void cancel(int id) { throw unsupported(); }
    @Override public void cancel(ScheduledTask task) { throw unsupported(); }
    @Override public Unsafe unsafe() { throw unsupported(); }
}
