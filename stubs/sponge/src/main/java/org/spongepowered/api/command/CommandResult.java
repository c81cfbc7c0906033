// Stand-in for SpongeAPI's CommandResult: what a command returns to the server.
package org.spongepowered.api.command;

public class CommandResult {

    public static CommandResult success() {
        return new CommandResult();
    }
}
