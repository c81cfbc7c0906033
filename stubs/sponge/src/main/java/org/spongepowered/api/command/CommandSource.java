// Stand-in for SpongeAPI's CommandSource: prints what it is sent as "[to <name>] text" and holds the
// permissions it is given.
package org.spongepowered.api.command;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.api.text.Text;

public class CommandSource {
    public final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private final String name;

    public CommandSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void sendMessage(Text message) {
        System.out.println("[to " + name + "] " + message.toPlain());
    }
}
