// Stand-in host's player: prints what it is sent as "[to <name>] text" (titles, sounds and the
// window it opens too); ops have every permission.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.UUID;

import net.minecraft.server.v1_12_R1.EntityPlayer;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayer extends CraftLivingEntity implements Player {
    private final String name;
    private boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private float walkSpeed = 0.2f;
    private final EntityPlayer handle;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Inventory openInventory;
    private int level;
    private float exp;
    private int foodLevel = 20;

    public CraftPlayer(String name, UUID uniqueId, Location location) {
        super(location, EntityType.PLAYER, uniqueId);
        this.name = name;
        this.handle = new EntityPlayer(name);
    }

    public EntityPlayer getHandle() {
        return handle;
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

    /** The player sees the message and is logged out. */
    @Override
    public void kickPlayer(String message) {
        sendMessage(message);
        Bukkit.getServer().quit(this);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void setExp(float exp) {
        this.exp = exp;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int value) {
        foodLevel = value;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    /** The window open on top, or null. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    @Override
    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        sendMessage("[window] " + inventory.getTitle());
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Fade timings are ignored.
        sendMessage("[title] " + title + " | " + subtitle);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sendMessage("[sound] " + sound);
    }

    @Override
    public void setWalkSpeed(float value) {
        walkSpeed = value;
    }

    /** A text starting with / is a command; anything else reaches every online player. */
    @Override
    public void chat(String message) {
        // Fires no chat or command-preprocess events first, unlike CraftBukkit.
        if (message.startsWith("/")) {
            performCommand(message.substring(1));
            return;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage("<" + name + "> " + message);
        }
    }
}
