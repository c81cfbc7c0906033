/*
 * Keeps each online player's max health and walk speed in line with their attribute totals through
 * a per-player 20-tick timer. The timer is created on join and, at init, for every player already
 * online, and it is cancelled on quit. init must run after GameAttributeManager.init, because it
 * copies that manager's Instance.
 */
package com.solvania.minecraft.TRAttribute.listener;

import com.solvania.minecraft.TRAttribute.GameAttributeManager;
import com.solvania.minecraft.TRAttribute.TRAttribute;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitTask;

public class EffectTask implements Listener {

    private static EffectTask Instance;
    private static GameAttributeManager AttributeManager;
    private final HashMap<Player, BukkitTask> TaskMap = new HashMap<Player, BukkitTask>();

    public static void init(){
        Instance = new EffectTask();
        AttributeManager = GameAttributeManager.Instance;
        Bukkit.getPluginManager().registerEvents(Instance, TRAttribute.MainPlugin);
        for(Player player : Bukkit.getOnlinePlayers()) Instance.createTask(player);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event){
        createTask(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event){
        TaskMap.remove(event.getPlayer()).cancel();
    }

    private void createTask(Player player){
        TaskMap.put(player, Bukkit.getScheduler().runTaskTimer(TRAttribute.MainPlugin, new Runnable() {
            @Override
            public void run() {
                // Health is added to a base of 20, so a total of 0 leaves the normal 20.
                player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(20 + AttributeManager.getAttributeValue(player, "Health"));
                // MovementSpeed multiplies the default walk speed of 0.2 and the result is capped
                // at 1, so 1.5 gives 0.3 and a total of 0 gives 0.
                player.setWalkSpeed((float) Math.min(1, 0.2f * AttributeManager.getAttributeValue(player, "MovementSpeed")));
            }
        }, 0L, 20L));
    }

}
