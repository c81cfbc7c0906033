// Stand-in host's player: prints what it is sent as "[to <name>] text"; ops have every permission.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayer extends CraftLivingEntity implements Player {
    private final String name;
    private boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private float walkSpeed = 0.2f;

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

    /** Online while the host lists the player. */
    @Override
    public boolean isOnline() {
        return Bukkit.getServer().players.contains(this);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public void setWalkSpeed(float value) {
        walkSpeed = value;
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
