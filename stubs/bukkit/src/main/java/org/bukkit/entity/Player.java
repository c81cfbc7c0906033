// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, CommandSender {
    boolean performCommand(String command);

    void chat(String message);

    boolean isOnline();

    PlayerInventory getInventory();

    int getLevel();

    void setWalkSpeed(float value);
}
