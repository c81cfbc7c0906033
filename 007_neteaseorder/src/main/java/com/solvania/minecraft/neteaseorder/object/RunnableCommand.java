/*
 * Pairs a command string with a RunType that decides who executes it, and can be stored in and
 * rebuilt from Bukkit configuration. serialize writes the type by enum name and deserialize reads
 * it back with valueOf, so both must use the keys "type" and "command". run fills in the player's
 * name and dispatches the command from the console, as the player, or as the player with operator
 * status.
 */
package com.solvania.minecraft.neteaseorder.object;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.Player;

public class RunnableCommand implements ConfigurationSerializable {

    public RunnableCommand(RunType type, String command) {
        this.type = type;
        this.command = command;
    }

    public enum RunType {
        CONSOLE,
        PLAYER_DEFAULT,
        PLAYER_OP
    }

    public final RunType type;
    public final String command;

    @Override
    public Map<String, Object> serialize() {
        Map<String,Object> map = new HashMap<>();
        map.put("type", this.type.name());
        map.put("command", this.command);
        return map;
    }

    /**
     * A missing type, or one that does not match a RunType constant name exactly, makes valueOf
     * throw.
     */
    public static RunnableCommand deserialize(Map<String, Object> args) {
        return new RunnableCommand(
                RunType.valueOf((String) args.get("type")),
                (String) args.get("command")
        );
    }

    public void run(Player player) {
        // Every %player% token is replaced, e.g. "give %player% diamond" run for Steve becomes
        // "give Steve diamond".
        String command = this.command.replace("%player%", player.getName());
        switch (this.type) {
            case CONSOLE:
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
                break;
            case PLAYER_DEFAULT:
                player.performCommand(command);
                break;
            case PLAYER_OP:
                if (player.isOp()) {
                    player.performCommand(command);
                } else {
                    // grant op only for the duration of this command
                    player.setOp(true);
                    try {
                        player.performCommand(command);
                    } finally {
                        // The finally block revokes op even when performCommand throws.
                        player.setOp(false);
                    }
                }
                break;
        }
    }
}
