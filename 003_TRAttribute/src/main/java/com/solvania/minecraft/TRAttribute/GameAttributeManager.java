/*
 * Collects attribute values parsed from text lines for each living entity and turns them into one
 * cached total per attribute. Values are grouped first by attribute name and then by a reason
 * string chosen by the caller. Callers feed lines in through solveTexts and read totals through
 * getAttributeValue. A per-player timer recomputes each player's totals every 20 ticks; it is
 * started on join and, at init, for every player already online. The raw values and the cached
 * totals live in two maps keyed by entity, which are cleared on player quit, on non-player death,
 * and every 60 ticks for entities that are no longer valid. init must run before any other class
 * reads Instance.
 */
package com.solvania.minecraft.TRAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitTask;

public class GameAttributeManager implements Listener, Runnable {

    /**
     * Raw values per entity, keyed by attribute name, then by reason, then holding the values that
     * reason contributed; solveTexts writes this map and solveAttribute reads it.
     */
    private HashMap<LivingEntity, HashMap<String, HashMap<String, List<AttributeValue>>>> ValuesMap = new HashMap<LivingEntity, HashMap<String, HashMap<String, List<AttributeValue>>>>();
    /**
     * Cached totals per entity and attribute name, rebuilt by solveAttribute and read by
     * getAttributeValue.
     */
    private HashMap<LivingEntity, HashMap<String, Double>> ValueMap = new HashMap<LivingEntity, HashMap<String, Double>>();
    /**
     * Recompute timer for each online player, kept so it can be cancelled when that player quits.
     */
    private HashMap<Player, BukkitTask> TaskMap = new HashMap<Player, BukkitTask>();
    public static GameAttributeManager Instance;

    public static void init() {
        Instance = new GameAttributeManager();
        Bukkit.getPluginManager().registerEvents(Instance, TRAttribute.MainPlugin);
        Bukkit.getScheduler().runTaskTimer(TRAttribute.MainPlugin, Instance, 60L, 60L);
        for (Player player : Bukkit.getOnlinePlayers()) Instance.initTask(player);
    }

    public Map<String, HashMap<String, List<AttributeValue>>> getAttributeValues(LivingEntity lent) {
        // Creates an empty entry for an unknown entity, so the call returns a map even for an
        // entity never seen before.
        if (!ValuesMap.containsKey(lent)) ValuesMap.put(lent, new HashMap<String, HashMap<String, List<AttributeValue>>>());
        // HashMap.clone copies only the outer map, so the per-attribute maps inside the copy are
        // still the live ones this manager uses.
        return (Map<String, HashMap<String, List<AttributeValue>>>) ValuesMap.get(lent).clone();
    }

    /**
     * Replaces one reason's values for this entity and keeps the other reasons. Each line yields
     * at most one value per attribute. Lines containing "%" become RATE, the rest PLUS. Totals
     * change only at the next recompute.
     */
    public void solveTexts(LivingEntity lent, List<String> texts, String reason){
        if (!ValuesMap.containsKey(lent)) ValuesMap.put(lent, new HashMap<String, HashMap<String, List<AttributeValue>>>());
        // Reset this reason's values once, so every text line contributes
        for(String attr : TRAConfigManager.AttributeList){
            if(!ValuesMap.get(lent).containsKey(attr)) ValuesMap.get(lent).put(attr, new HashMap<String, List<AttributeValue>>());
            ValuesMap.get(lent).get(attr).put(reason, new ArrayList<AttributeValue>());
        }
        for(String text : texts){
            for(String attr : TRAConfigManager.AttributeList){
                for(String ct : TRAConfigManager.getAttributeText(attr)){
                    if(text.contains(ct)){
                        // The matched text is removed before parsing so its own characters do not
                        // end up in the number; later attributes are then matched against this
                        // shortened line.
                        text = text.replace(ct, "");
                        if(text.contains("%")) {
                            ValuesMap.get(lent).get(attr).get(reason).add(new AttributeValue(ValueType.RATE, TRATextUtils.solveNumber(text)));
                            // break leaves only the loop over this attribute's texts, so the same
                            // line can still add values to other attributes.
                            break;
                        } else {
                            ValuesMap.get(lent).get(attr).get(reason).add(new AttributeValue(ValueType.PLUS, TRATextUtils.solveNumber(text)));
                            break;
                        }
                    }
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    private void onQuit(PlayerQuitEvent event){
        TaskMap.remove(event.getPlayer()).cancel();
        ValueMap.remove(event.getPlayer());
        ValuesMap.remove(event.getPlayer());
    }

    @EventHandler
    private void onJoin(PlayerJoinEvent event){
        initTask(event.getPlayer());
    }

    /**
     * A player's totals are recomputed at once and then every 20 ticks, so changes made by
     * solveTexts show up within about a second.
     */
    private void initTask(Player player){
        TaskMap.put(player, Bukkit.getScheduler().runTaskTimer(TRAttribute.MainPlugin, new Runnable() {
            @Override
            public void run() {
                solveAttribute(player);
            }
        }, 0L, 20L));
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    private void onDeath(EntityDeathEvent event){
        // Player entries are not removed here; onQuit drops them.
        if(event.getEntity().getType() != EntityType.PLAYER) {
            ValueMap.remove(event.getEntity());
            ValuesMap.remove(event.getEntity());
        }
    }

    /**
     * Total = (sum of PLUS values) × (1 + sum of RATE values) over all reasons. For example,
     * PLUS 5 and 3 with RATE 0.5 gives 8 × 1.5 = 12. With no PLUS values the total is 0
     * whatever the rates.
     */
    private void solveAttribute(LivingEntity lent) {
        if(!ValueMap.containsKey(lent)) ValueMap.put(lent, new HashMap<String, Double>());
        if(!ValuesMap.containsKey(lent)) ValuesMap.put(lent, new HashMap<String, HashMap<String, List<AttributeValue>>>());
        for (String attribute : TRAConfigManager.AttributeList) {

            double result = 0;
            double totalrate = 1;
            if(ValuesMap.get(lent).containsKey(attribute)){
                for(String reason : ValuesMap.get(lent).get(attribute).keySet()){
                    for(AttributeValue v : ValuesMap.get(lent).get(attribute).get(reason)){
                        // RATE values are added to the multiplier as stored, without being divided
                        // by 100.
                        if (v.Type == ValueType.PLUS) result+= v.Value; else totalrate+=v.Value;
                    }
                }
            }
            // An attribute with no stored values at all still gets a total of 0 here.
            ValueMap.get(lent).put(attribute, (result * totalrate));

        }
    }

    public double getAttributeValue(LivingEntity lent, String attribute) {
        // Non-player entities have no timer, so their totals are computed on the first lookup and
        // then reused until the entry is removed.
        if(!ValueMap.containsKey(lent)) solveAttribute(lent);
        return ValueMap.get(lent).get(attribute);
    }

    /**
     * Runs every 60 ticks, as scheduled in init.
     */
    @Override
    public void run() {
        // The iterator's remove is used because removing from ValueMap directly while looping over
        // its keys would throw ConcurrentModificationException.
        Iterator<LivingEntity> iterator = ValueMap.keySet().iterator();
        while(iterator.hasNext()){
           LivingEntity lent = iterator.next();
           if(!lent.isValid()){
               iterator.remove(); ValuesMap.remove(lent);
           }
        }
    }

}
