/*
 * Counts logins by unregistered names in the shared RestrictModeCounter and refuses them past the
 * thresholds, while the 5-second task decays the count. Each unregistered player who joins gets a
 * 60-second task that registers them, cancelled if they leave first.
 */
package com.solvania.minecraft.antiattack.sponge.listener;

import com.solvania.minecraft.antiattack.common.RestrictModeCounter;
import com.solvania.minecraft.antiattack.sponge.AntiAttackSP;
import com.solvania.minecraft.antiattack.sponge.SPBoardcastManager;
import com.solvania.minecraft.antiattack.sponge.SPConfigManager;
import com.solvania.minecraft.antiattack.sponge.SPDataManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.spongepowered.api.Sponge;
import org.spongepowered.api.entity.living.player.Player;
import org.spongepowered.api.event.Listener;
import org.spongepowered.api.event.Order;
import org.spongepowered.api.event.network.ClientConnectionEvent;
import org.spongepowered.api.scheduler.Task;
import org.spongepowered.api.text.Text;

/**
 * Throttles logins by names not in RegisteredPlayers, as BCRestrictMode: counted over 5 seconds,
 * above Per5sCountDeny refused with a message, above Per5sCountBlock with no text. A name online for
 * 60 seconds is registered.
 */
public class SPRestrictMode extends RestrictModeCounter {
    public static SPRestrictMode Instance;
    private static String RestrictModeDenyMessage;
    /**
     * The pending registration of each online unregistered player, so that leaving can cancel it.
     */
    private final ConcurrentHashMap<Player, Task> TaskMap = new ConcurrentHashMap<>();

    public static void init() {
        // Built even when disabled, so /aat rm open and stop always have an instance to write to.
        Instance = new SPRestrictMode();
        if (!(boolean) SPConfigManager.get("RestrictMode.enable")) {
            return;
        }
        Sponge.getEventManager().registerListeners(AntiAttackSP.mainPlugin, Instance);
        // Runs the decay in RestrictModeCounter.run every 5 seconds on the server's scheduler.
        Sponge.getScheduler().createTaskBuilder().execute(Instance).delay(5, TimeUnit.SECONDS).interval(5, TimeUnit.SECONDS).submit(AntiAttackSP.mainPlugin);
        RestrictModeTimerCountLimit = (int) SPConfigManager.getLong("RestrictMode.Per5sCountDeny");
        RestrictModePer5sCountBlock = (int) SPConfigManager.getLong("RestrictMode.Per5sCountBlock");
        RestrictModeDenyMessage = (String) SPConfigManager.get("AntiAttack.PluginPrefix") + SPConfigManager.get("RestrictMode.DenyMessage");
    }

    /**
     * Late, so a login the other modules refused is not counted.
     */
    @Listener(order = Order.LATE)
    public synchronized void onAuth(ClientConnectionEvent.Auth event) {
        // Registered names are neither counted nor refused.
        if (SPDataManager.RegisteredPlayers.contains(event.getProfile().getName().get())) {
            return;
        }
        // Raised before the check, so refused logins also count and a flood keeps the count high:
        // with Deny 5 and Block 10, the 6th to 10th logins in a window get DenyMessage, and the
        // 11th onward an empty reason.
        TimerNewJoinCount++;
        if (TimerNewJoinCount > RestrictModeTimerCountLimit) {
            SPBoardcastManager.count(event.getConnection().getAddress().getAddress().getHostAddress());
            event.setCancelled(true);
            event.setMessage(Text.of(TimerNewJoinCount > RestrictModePer5sCountBlock ? "" : RestrictModeDenyMessage));
        }
    }

    @Listener
    public void onJoin(ClientConnectionEvent.Join event) {
        Player player = event.getTargetEntity();
        if (!SPDataManager.RegisteredPlayers.contains(player.getName())) {
            // A player is registered only after 60 seconds online; a disconnect before then
            // removes and cancels this task, so the next join starts the wait anew.
            TaskMap.put(player, Sponge.getScheduler().createTaskBuilder().execute(() -> SPDataManager.RegisteredPlayers.add(player.getName()))
                    .delay(60, TimeUnit.SECONDS).submit(AntiAttackSP.mainPlugin));
        }
    }

    @Listener
    public void onDisconnect(ClientConnectionEvent.Disconnect event) {
        Task task = TaskMap.remove(event.getTargetEntity());
        if (task != null) {
            task.cancel();
        }
    }
}
