// Stand-in host's command sender: prints what it is sent as "[to <name>] text" (components as their
// legacy text) and holds the permissions it is given.
package net.md_5.bungee.command;

import static net.md_5.bungee.BungeeCord.unsupported;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;

/**
 * Prints messages to standard output rather than sending them to a client as BungeeCord does, and
 * keeps permissions only in this set, with no groups.
 */
public abstract class PrintingSender implements CommandSender {
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + getName() + "] " + message);
    }

    @Override
    public void sendMessage(BaseComponent... message) {
        sendMessage(BaseComponent.toLegacyText(message));
    }

    @Override
    public void sendMessage(BaseComponent message) {
        sendMessage(message.toLegacyText());
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void setPermission(String permission, boolean value) {
        if (value) {
            permissions.add(permission);
        } else {
            permissions.remove(permission);
        }
    }

    // Not called by the plugins:
    @Override public void sendMessages(String... messages) { throw unsupported(); }
    @Override public Collection<String> getPermissions() { throw unsupported(); }
    @Override public Collection<String> getGroups() { throw unsupported(); }
    @Override public void addGroups(String... groups) { throw unsupported(); }
    @Override public void removeGroups(String... groups) { throw unsupported(); }
}
