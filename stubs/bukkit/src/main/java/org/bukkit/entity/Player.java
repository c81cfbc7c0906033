// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, CommandSender, OfflinePlayer {
    boolean performCommand(String command);

    void chat(String message);

    boolean isOnline();

    PlayerInventory getInventory();

    int getLevel();

    void setWalkSpeed(float value);
}
