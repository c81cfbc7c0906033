// Stand-in for SpongeAPI's Scheduler. Time is counted in server ticks of 50 ms: the host calls tick()
// 20 times a second when run from the console, and tests call it themselves. Tasks run in tick() on
// the calling thread.
package org.spongepowered.api.scheduler;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;


public class Scheduler {
    final List<Task> tasks = new CopyOnWriteArrayList<>();
    long currentTick;

    /** The host's part: advances one tick and runs what is due. */
    public void tick() {
        currentTick++;
        for (Task task : tasks) {
            if (task.nextRun <= currentTick) {
                if (task.interval > 0) {
                    task.nextRun += task.interval;
                } else {
                    tasks.remove(task);
                }
                task.run();
            }
        }
    }

    public Task createTaskBuilder() {
        return new Task(this);
    }

    public Set<Task> getScheduledTasks(Object plugin) {
        return tasks.stream().filter(task -> task.owner == plugin).collect(Collectors.toSet());
    }
}
