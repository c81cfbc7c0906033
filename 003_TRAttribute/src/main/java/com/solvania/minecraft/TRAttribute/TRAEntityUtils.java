/*
 * Health and message helpers for living entities; health is kept between 0 and the maximum from
 * TRASupportUtils.
 */
package com.solvania.minecraft.TRAttribute;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class TRAEntityUtils {

    public static void sendMessage(LivingEntity lent, String message) {
        if (lent instanceof Player) {
            ((Player) lent).sendMessage(message);
        }
    }

    public static void healLivingEntity(LivingEntity lent, double hp) {
        // Example: with max 20, health 18 and a heal of 5, the total 23 exceeds 20, so health is
        // set to 20.
        if (TRASupportUtils.getLivingEntityMaxHealthy(lent) < lent.getHealth() + hp) {
            lent.setHealth(TRASupportUtils.getLivingEntityMaxHealthy(lent));
        } else {
            lent.setHealth(lent.getHealth() + hp);
        }
    }

    public static void decreaseHealth(LivingEntity lent, double hp) {
        lent.setHealth(Math.max(0, lent.getHealth() - hp));
    }

}
