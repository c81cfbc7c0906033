/*
 * Every instance adds itself to a static list at construction. The single thread started by
 * enable() wakes about every 10 ms and clears any counter whose window has ended, starting that
 * counter's next window from that moment.
 */
package com.solvania.minecraft.antiattack.common;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts packets per key within a window of period milliseconds: past cancel they are cancelled,
 * past kick the sender is kicked. One shared thread starts each counter's next window.
 */
public class CommonFloodPacketCounter implements FloodPacketCounter {
    private static final List<CommonFloodPacketCounter> counters = new CopyOnWriteArrayList<>();
    private static Thread resetThread;
    private final ConcurrentHashMap<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final int cancel;
    private final int kick;
    private final int period;
    private long windowEnd;

    public CommonFloodPacketCounter(int cancel, int kick, int period) {
        this.cancel = cancel;
        this.kick = kick;
        this.period = period;
        this.windowEnd = System.currentTimeMillis() + period;
        counters.add(this);
    }

    @Override
    public CountResult count(String key) {
        int count = counts.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
        // Kick is checked first, so it wins once both limits are passed: with cancel 20 and kick
        // 50, counts 1 to 20 pass, 21 to 50 cancel, and 51 on kick.
        if (count > kick) {
            return CountResult.KICK;
        }
        return count > cancel ? CountResult.CANCEL : CountResult.PASS;
    }

    public static void enable() {
        resetThread = ThreadManager.startThread(() -> {
            try {
                while (true) {
                    Thread.sleep(10);
                    long now = System.currentTimeMillis();
                    for (CommonFloodPacketCounter counter : counters) {
                        if (now >= counter.windowEnd) {
                            counter.counts.clear();
                            // The next end counts from the check, not from the old end; with
                            // period 1000 and a check 7 ms late, the new window runs 1000 ms from
                            // that check.
                            counter.windowEnd = now + counter.period;
                        }
                    }
                }
            } catch (InterruptedException ex) {
                // disable() or ThreadManager.stopThreads() ends it
            }
        });
    }

    public static void disable() {
        resetThread.interrupt();
        // A later enable() resets only counters built after this call.
        counters.clear();
    }
}
