// Stand-in for SpongeAPI's CommandManager: the registered commands by alias; the host runs each
// command line through process.
package org.spongepowered.api.command;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.LoggerFactory;
import org.spongepowered.api.text.Text;

public class CommandManager {
    private final Map<String, CommandCallable> commands = new ConcurrentHashMap<>();

    public void register(Object plugin, CommandCallable callable, String... aliases) {
        for (String alias : aliases) {
            commands.put(alias.toLowerCase(), callable);
        }
    }

    /** Runs a command line (without the leading /) as the source. */
    public void process(CommandSource source, String commandLine) {
        String[] words = commandLine.trim().split("\\s+", 2);
        CommandCallable command = commands.get(words[0].toLowerCase());
        if (command == null) {
            source.sendMessage(Text.of("Unknown command. Type /help for a list of commands."));
            return;
        }
        try {
            command.process(source, words.length > 1 ? words[1] : "");
        } catch (RuntimeException ex) {
            LoggerFactory.getLogger("Sponge").error("Error occurred while executing command " + commandLine, ex);
        }
    }
}
