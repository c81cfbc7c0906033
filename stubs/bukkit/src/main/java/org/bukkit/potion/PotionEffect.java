// Stand-in for Bukkit's PotionEffect: an effect a living entity can be given.
package org.bukkit.potion;

public class PotionEffect {
}
