// Stand-in for SpongeAPI's CommandCallable: a command that parses its own arguments.
package org.spongepowered.api.command;

public interface CommandCallable {
    CommandResult process(CommandSource source, String arguments);
}
