package com.solvania.minecraft.antiattack.common;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts per key against a limit, within a window that the host's scheduler starts anew by running
 * it.
 */
public abstract class WindowCounter implements Runnable {
    private final ConcurrentHashMap<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    protected final int limit;

    protected WindowCounter(int limit) {
        this.limit = limit;
    }

    protected int count(String key) {
        return counts.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
    }

    @Override
    public void run() {
        counts.clear();
    }
}
