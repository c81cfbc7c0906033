/*
 * Reads and sets an entity's maximum health both on servers that have
 * org.bukkit.attribute.Attribute and on those that lack it, and calls getName by reflection. init
 * chooses the mode once and must run before the max-health methods.
 */
package com.solvania.minecraft.TRAttribute;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class TRASupportUtils {

    /**
     * 找不到 Attribute 类时改用旧版本的最大生命值接口
     */
    private static boolean MaxHealthyBackward = false;
    private static Class<?> AttributeClazz;

    public static void init() {
        try {
            // Only probes for the class; if it is not found, both max-health methods switch to
            // getMaxHealth and setMaxHealth.
            AttributeClazz = Class.forName("org.bukkit.attribute.Attribute");
        } catch (ClassNotFoundException ex) {
            MaxHealthyBackward = true;
            TRAttribute.MainPlugin.getLogger().info("getMaxHealthyBack 转换为旧版本模式!");
        }
    }

    //兼容性方法。
    public static String getEntityName(Entity ent) {
        // Returns null both when the runtime class has no public getName and when the call fails;
        // a failed call is also logged.
        try {
            Method method = ent.getClass().getMethod("getName");
            return (String) method.invoke(ent);
        } catch (NoSuchMethodException ex) {
            return null;
        } catch (SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            Logger.getLogger(TRASupportUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    //兼容性方法，通过反射查找 GENERIC_MAX_HEALTH 属性。
    public static double getLivingEntityMaxHealthy(LivingEntity lent) {
        if (!MaxHealthyBackward) {
            // Compares each enum constant's name() with GENERIC_MAX_HEALTH by reflection and
            // returns that constant's current value.
            for (Object attr : AttributeClazz.getEnumConstants()) {
                try {
                    if (attr.getClass().getMethod("name").invoke(attr).equals("GENERIC_MAX_HEALTH")) {
                        return lent.getAttribute((Attribute) attr).getValue();
                    }
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
                    Logger.getLogger(TRASupportUtils.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // 20 is returned when no constant has that name.
            return 20;
        } else {
            return lent.getMaxHealth();
        }
    }

    public static void setLivingEntityMaxHealthy(LivingEntity lent, double hp) {
        if (!MaxHealthyBackward) {
            for (Object attr : AttributeClazz.getEnumConstants()) {
                try {
                    if (attr.getClass().getMethod("name").invoke(attr).equals("GENERIC_MAX_HEALTH")) {
                        // Sets the base value, not the current value, and does nothing if no
                        // constant matches.
                        lent.getAttribute((Attribute) attr).setBaseValue(hp);
                    }
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
                    Logger.getLogger(TRASupportUtils.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } else {
            lent.setMaxHealth(hp);
        }
    }

}
