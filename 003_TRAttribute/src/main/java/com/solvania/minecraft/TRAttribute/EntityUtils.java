/*
 * Health helpers that move a living entity's health up or down while clamping it between 0 and its
 * current max-health attribute value.
 */
package com.solvania.minecraft.TRAttribute;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;

public class EntityUtils {

    public static void healLivingEntity(LivingEntity lent, double hp){
        if(lent.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() < lent.getHealth()+hp) lent.setHealth(lent.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        else lent.setHealth(lent.getHealth()+hp);
    }

    public static void decreaseHealth(LivingEntity lent, double hp){
        lent.setHealth(Math.max(0, lent.getHealth()-hp));
    }

}
