// Stand-in for the proxy's console sender: it has every permission and prints what it is sent.
package net.md_5.bungee.command;

public class ConsoleCommandSender extends PrintingSender {
    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
