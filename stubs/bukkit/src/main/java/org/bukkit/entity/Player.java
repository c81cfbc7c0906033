// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender, OfflinePlayer {
    boolean performCommand(String command);

    void chat(String message);
}
