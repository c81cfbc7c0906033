// Stand-in for SpongeAPI's Task, and its Builder: createTaskBuilder() gives a task that the builder
// calls set up and submit() puts on the scheduler. Delays and intervals count in 50 ms ticks.
package org.spongepowered.api.scheduler;

import java.util.concurrent.TimeUnit;

import org.spongepowered.api.plugin.PluginContainer;

public class Task {
    private final Scheduler scheduler;
    PluginContainer owner;
    private Runnable runnable;
    private long delay;
    long interval;
    long nextRun;

    Task(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public Task execute(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    public Task delay(long delay, TimeUnit unit) {
        this.delay = unit.toMillis(delay) / 50;
        return this;
    }

    public Task interval(long interval, TimeUnit unit) {
        this.interval = unit.toMillis(interval) / 50;
        return this;
    }

    public Task submit(Object plugin) {
        owner = (PluginContainer) plugin;
        nextRun = scheduler.currentTick + Math.max(1, delay);
        scheduler.tasks.add(this);
        return this;
    }

    public void cancel() {
        scheduler.tasks.remove(this);
    }

    void run() {
        try {
            runnable.run();
        } catch (RuntimeException ex) {
            owner.getLogger().warn("A scheduled task generated an exception", ex);
        }
    }
}
