package com.solvania.minecraft.antiattack.common;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The connections the modules refused since the last summary, and their addresses: each side's
 * boardcast manager counts into it and sends its summary every Boardcast.Period seconds.
 */
public class RefusedConnections {
    private static final AtomicInteger RefusedCount = new AtomicInteger();
    private static final Set<String> RefusedIPs = ConcurrentHashMap.newKeySet();

    public static void clear() {
        RefusedCount.set(0);
        RefusedIPs.clear();
    }

    public static void count(String ip) {
        RefusedCount.incrementAndGet();
        RefusedIPs.add(ip);
    }

    /**
     * The summary of the refusals since the last one, which starts the count anew; null when there
     * were none.
     */
    public static String summary(String prefix, long period) {
        if (RefusedCount.get() == 0) {
            return null;
        }
        String summary = prefix + "§e过去" + period + "秒内拦截了§c" + RefusedCount.getAndSet(0)
                + "§e次连接, 来自§c" + RefusedIPs.size() + "§e个地址: §c" + String.join(", ", RefusedIPs);
        RefusedIPs.clear();
        return summary;
    }
}
