/*
 * Starts the plugin's background threads and keeps them in one list, so that disabling the plugin
 * can interrupt them all at once.
 */
package com.solvania.minecraft.antiattack.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plugin's own threads, stopped together when it is disabled.
 */
public class ThreadManager {
    private static final List<Thread> threads = new CopyOnWriteArrayList<>();

    public static Thread startThread(Runnable task) {
        Thread thread = new Thread(task, "AntiAttack");
        // Daemon, so a thread that is still running never holds the JVM open.
        thread.setDaemon(true);
        threads.add(thread);
        thread.start();
        return thread;
    }

    public static void stopThreads() {
        threads.forEach(Thread::interrupt);
        threads.clear();
    }
}
