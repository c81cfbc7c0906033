/*
 * Limits how many new, unregistered players may join within each 5-second window when restrict
 * mode is enabled in config. The constructor registers this object as a listener, passes it to the
 * scheduler to run every 5 seconds, and reads the two limits and the deny message. Pre-login
 * counts joins from names not in the registered set. Above the deny limit the join is cancelled
 * with the message, and above the block limit the connection is dropped; both cases report the
 * address to the broadcast manager. A player who stays connected for 60 seconds is added to the
 * registered set, and disconnecting earlier cancels that pending task.
 */
package com.solvania.minecraft.antiattack.bungeecord.module;

import com.solvania.minecraft.antiattack.bungeecord.AntiAttackBC;
import com.solvania.minecraft.antiattack.bungeecord.BCBoardcastManager;
import com.solvania.minecraft.antiattack.bungeecord.BCConfigManager;
import com.solvania.minecraft.antiattack.bungeecord.BCDataManager;
import com.solvania.minecraft.antiattack.common.RestrictModeCounter;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

public class BCRestrictMode extends RestrictModeCounter implements Listener {

    private static BCRestrictMode Instance;
    private static String RestrictModeDenyMessage;
    private final ConcurrentHashMap<ProxiedPlayer, ScheduledTask> TaskMap = new ConcurrentHashMap<>();

    public BCRestrictMode() {
        Instance = this;
        // When disabled, the instance is still created but no listener, timer or limits are set
        // up.
        if (!BCConfigManager.config.getBoolean("RestrictMode.enable")) {
            return;
        }
        AntiAttackBC.mainPlugin.getProxy().getPluginManager().registerListener(AntiAttackBC.mainPlugin, Instance);
        AntiAttackBC.mainPlugin.getProxy().getScheduler().schedule(AntiAttackBC.mainPlugin, Instance, 5, 5, TimeUnit.SECONDS);
        RestrictModeTimerCountLimit = BCConfigManager.config.getInt("RestrictMode.Per5sCountDeny");
        RestrictModePer5sCountBlock = BCConfigManager.config.getInt("RestrictMode.Per5sCountBlock");
        BCRestrictMode.RestrictModeDenyMessage = BCConfigManager.config.getString("AntiAttack.PluginPrefix") + BCConfigManager.config.getString("RestrictMode.DenyMessage");
    }

    /**
     * High priority runs after lower-priority handlers, so a join they already cancelled returns
     * below and is not counted.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public synchronized void onPreLogin(PreLoginEvent event) {
        if (event.isCancelled()) {
            return;
        }
        String pn = event.getConnection().getName();
        if (BCDataManager.RegisteredPlayers.contains(pn)) {
            return;
        }
        // While the first-time flag is set, new names pass without being counted.
        if (BCDataManager.isFirstTime) {
            return;
        }
        TimerNewJoinCount++;
        // The block limit is tested first, so the harsher action wins; for example, with deny 5
        // and block 10, joins 1 to 5 pass, 6 to 10 are cancelled with the message, and the 11th
        // onward are disconnected.
        if (TimerNewJoinCount > RestrictModePer5sCountBlock) {
            BCBoardcastManager.count(event.getConnection().getAddress().getAddress().getHostAddress());
            event.getConnection().disconnect();
            return;
        }
        if (TimerNewJoinCount > RestrictModeTimerCountLimit) {
            BCBoardcastManager.count(event.getConnection().getAddress().getAddress().getHostAddress());
            event.setCancelled(true);
            event.setCancelReason(RestrictModeDenyMessage);
            return;
        }
    }

    @EventHandler
    public void onPostLogin(PostLoginEvent event) {
        ProxiedPlayer player = event.getPlayer();
        if (!BCDataManager.RegisteredPlayers.contains(player.getName())) {
            // The lambda captures the player, so the name is added only after 60 seconds of
            // connection.
            ScheduledTask task = AntiAttackBC.mainPlugin.getProxy().getScheduler().schedule(AntiAttackBC.mainPlugin, () -> {
                BCDataManager.RegisteredPlayers.add(player.getName());
            }, 60, TimeUnit.SECONDS);
            // Keyed by the player object so that onDisconnect can find and cancel the pending
            // registration.
            TaskMap.put(player, task);
        }
    }

    @EventHandler
    public void onDisconnect(PlayerDisconnectEvent event) {
        // Cancelling means a player who leaves within 60 seconds is never registered and will be
        // counted as new on the next join.
        if (TaskMap.containsKey(event.getPlayer())) {
            TaskMap.get(event.getPlayer()).cancel();
            TaskMap.remove(event.getPlayer());
        }
    }
}
