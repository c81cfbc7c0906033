// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, CommandSender, OfflinePlayer {
    boolean performCommand(String command);

    void chat(String message);

    boolean isOnline();

    void kickPlayer(String message);

    PlayerInventory getInventory();

    int getLevel();

    void setWalkSpeed(float value);

    void setLevel(int level);

    void setExp(float exp);

    int getFoodLevel();

    void setFoodLevel(int value);

    void setGameMode(GameMode mode);

    /**
     * Bukkit's openInventory returns an InventoryView; here it returns nothing.
     */
    void openInventory(Inventory inventory);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
