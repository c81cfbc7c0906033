package com.solvania.minecraft.antiattack.sponge.listener;

import com.solvania.minecraft.antiattack.common.WindowCounter;
import com.solvania.minecraft.antiattack.sponge.AntiAttackSP;
import com.solvania.minecraft.antiattack.sponge.SPBoardcastManager;
import com.solvania.minecraft.antiattack.sponge.SPConfigManager;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.spongepowered.api.Sponge;
import org.spongepowered.api.event.Cancellable;

/**
 * The base of the modules that refuse past a count, as BCWindowCounter: counts per key within a
 * window of <Module>.Period seconds that the server's scheduler starts anew, against <Module>.Limit.
 * The module listens only when <Module>.enable is on.
 */
abstract class SPWindowCounter extends WindowCounter {

    SPWindowCounter(String module) {
        super((int) SPConfigManager.getLong(module + ".Limit"));
        if ((boolean) SPConfigManager.get(module + ".enable")) {
            long period = SPConfigManager.getLong(module + ".Period");
            Sponge.getEventManager().registerListeners(AntiAttackSP.mainPlugin, this);
            Sponge.getScheduler().createTaskBuilder().execute(this)
                    .delay(period, TimeUnit.SECONDS).interval(period, TimeUnit.SECONDS).submit(AntiAttackSP.mainPlugin);
        }
    }

    /**
     * Counts a connection under its address; past the limit it is reported to the boardcast and its
     * event cancelled, which refuses it.
     */
    void countAddress(InetSocketAddress address, Cancellable event) {
        String ip = address.getAddress().getHostAddress();
        if (count(ip) > limit) {
            SPBoardcastManager.count(ip);
            event.setCancelled(true);
        }
    }
}
