// Stand-in host's player: prints what it is sent as "[to <name>] text"; ops have every permission.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class CraftPlayer extends CraftEntity implements Player {
    private final String name;
    private boolean op;

    public CraftPlayer(String name, UUID uniqueId, Location location) {
        super(location, EntityType.PLAYER, uniqueId);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean performCommand(String command) {
        return Bukkit.dispatchCommand(this, command);
    }

    /** A text starting with / is a command; anything else reaches every online player. */
    @Override
    public void chat(String message) {
        if (message.startsWith("/")) {
            performCommand(message.substring(1));
            return;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage("<" + name + "> " + message);
        }
    }
}
