// Stand-in for Bukkit's CommandSender, with the Permissible members the plugins call.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);

    boolean isOp();

    void setOp(boolean op);
}
