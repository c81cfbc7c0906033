/*
 * Base class for one attribute. It holds its matching texts and, for each living entity, the value
 * lists each plugin has set, and combines them as plus × (1 + rate) × multiply. setValues stores
 * one plugin's list for an entity, and result(LivingEntity) sums the values from every plugin and
 * may cache the three totals. As a Runnable it is scheduled by AttributeManager to drop offline
 * players and invalid entities and to clear the cache. As a Listener it forgets a plugin's values
 * when that plugin is disabled.
 */
package com.solvania.minecraft.TRAttribute;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.Plugin;

public class TAttribute implements Listener,Runnable {

    /**
     * Substrings that mark a description line as this attribute's; AttributeManager overwrites
     * them with the Texts list from the attribute's config file.
     */
    public List<String> EffectiveTexts;
    /**
     * Maps entity to plugin to values, so each plugin's list is replaced on its own while results
     * add up across plugins.
     */
    private final ConcurrentHashMap<LivingEntity, HashMap<Plugin, List<AttributeValue>>> ValueMap = new ConcurrentHashMap<>();
    /**
     * Holds each entity's plus, rate and multiply totals until run clears the map.
     */
    private final ConcurrentHashMap<LivingEntity, HashMap<ValueType, Double>> CacheValueMap = new ConcurrentHashMap<>();
    /**
     * When false, result(LivingEntity) sums the values on every call.
     */
    private final boolean Cache;

    /**
     * 默认开启计算结果缓存
     *
     * @param texts
     */
    public TAttribute(List<String> texts) {
        EffectiveTexts = texts;
        Cache = true;
    }

    public TAttribute(List<String> texts, boolean cache) {
        EffectiveTexts = texts;
        Cache = cache;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /**
     * Example: PLUS 10 and 5, RATE 0.2 and MULTIPLY 2 give 15 × 1.2 × 2 = 36, and an empty list
     * gives 0.
     */
    public double result(List<AttributeValue> values) {
        double plus = 0.0;
        double rate = 0.0;
        double multiply = 1.0;
        for (AttributeValue attrv : values) {
            switch (attrv.Type) {
                case PLUS:
                    plus += attrv.Value;
                    break;
                case MULTIPLY:
                    multiply *= attrv.Value;
                    break;
                case RATE:
                    rate += attrv.Value;
                    break;
            }
        }
        return result(plus, rate, multiply);
    }

    public double result(LivingEntity lent) {
        // An entity with no stored values gets result(0, 0, 1), which is 0 unless a subclass
        // overrides result.
        if (!ValueMap.containsKey(lent)) {
            return result(0, 0, 1);
        }
        if (Cache) {
            // Totals are computed once and reused, so values set later show up only after run next
            // clears the cache.
            if (!CacheValueMap.containsKey(lent)) {
                double plus = 0.0;
                double rate = 0.0;
                double multiply = 1.0;
                for (List<AttributeValue> vlist : ValueMap.get(lent).values()) {
                    for (AttributeValue attrv : vlist) {
                        switch (attrv.Type) {
                            case PLUS:
                                plus += attrv.Value;
                                break;
                            case MULTIPLY:
                                multiply *= attrv.Value;
                                break;
                            case RATE:
                                rate += attrv.Value;
                                break;
                        }
                    }
                }
                CacheValueMap.put(lent, new HashMap<ValueType, Double>());
                CacheValueMap.get(lent).put(ValueType.PLUS, plus);
                CacheValueMap.get(lent).put(ValueType.RATE, rate);
                CacheValueMap.get(lent).put(ValueType.MULTIPLY, multiply);
            }
            return result(CacheValueMap.get(lent).get(ValueType.PLUS), CacheValueMap.get(lent).get(ValueType.RATE), CacheValueMap.get(lent).get(ValueType.MULTIPLY));
        } else {
            double plus = 0.0;
            double rate = 0.0;
            double multiply = 1.0;
            for (List<AttributeValue> vlist : ValueMap.get(lent).values()) {
                for (AttributeValue attrv : vlist) {
                    switch (attrv.Type) {
                        case PLUS:
                            plus += attrv.Value;
                            break;
                        case MULTIPLY:
                            multiply *= attrv.Value;
                            break;
                        case RATE:
                            rate += attrv.Value;
                            break;
                    }
                }
            }
            return result(plus, rate, multiply);
        }
    }

    /**
     * Rate is a fraction, so 0.15 means +15%.
     */
    public double result(double plus, double rate, double multiply) {
        return (plus * (1.0 + rate) * multiply);
    }

    @Deprecated
    public void setValue(LivingEntity lent, List<AttributeValue> values, Plugin plugin) {
        setValues(lent, values, plugin);
    }

    /**
     * Stores the given list itself, replacing this plugin's earlier list for the entity.
     */
    public void setValues(LivingEntity lent, List<AttributeValue> values, Plugin plugin) {
        if (!ValueMap.containsKey(lent)) {
            ValueMap.put(lent, new HashMap<Plugin, List<AttributeValue>>());
        }
        ValueMap.get(lent).put(plugin, values);
    }

    /**
     * Adds an empty entry for an unknown entity, and returns null when this plugin has set nothing
     * for it.
     */
    public List<AttributeValue> getValues(LivingEntity lent, Plugin plugin) {
        if (!ValueMap.containsKey(lent)) {
            ValueMap.put(lent, new HashMap<Plugin, List<AttributeValue>>());
        }
        return ValueMap.get(lent).get(plugin);
    }

    @EventHandler
    private void onPluginDisable(PluginDisableEvent event) {
        Plugin plugin = event.getPlugin();
        for (LivingEntity lent : ValueMap.keySet()) {
            if (ValueMap.get(lent).containsKey(plugin)) {
                ValueMap.get(lent).remove(plugin);
            }
        }
    }

    @Override
    public void run() {
        // Runs off the main thread; the iterator over ConcurrentHashMap's key set allows removal
        // during the walk.
        Iterator<LivingEntity> it = ValueMap.keySet().iterator();
        while (it.hasNext()) {
            LivingEntity lent = it.next();
            if (lent instanceof Player) {
                if (!((Player) lent).isOnline()) {
                    it.remove();
                }
            } else if (!lent.isValid()) {
                it.remove();
            }
        }
        // Clearing after the sweep makes the next result(LivingEntity) call recompute from
        // ValueMap.
        CacheValueMap.clear();
    }
}
