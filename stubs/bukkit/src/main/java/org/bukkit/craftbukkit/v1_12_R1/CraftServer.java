// Stand-in Bukkit server: loads the plugins whose plugin.yml is on the classpath, enables them with
// data folder plugins/<name>/, and runs the console (see main). Tests drive it through start(),
// join(), quit(), handle(), loadWorld(), scheduler.tick() and stop().
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class CraftServer {
    private static final Logger LOG = Logger.getLogger("Minecraft");

    public final PluginManager pluginManager = new PluginManager();
    public final BukkitScheduler scheduler = new BukkitScheduler();
    public final List<World> worlds = new CopyOnWriteArrayList<>();
    public final List<CraftPlayer> players = new CopyOnWriteArrayList<>();
    public final ConsoleCommandSender console = new ConsoleCommandSender();
    public final Messenger messenger = new Messenger();
    private final Map<String, Command> commands = new HashMap<>();

    /** Starts a server with the world "world", and loads and enables the plugins. */
    public static CraftServer start() {
        setUpLogging();
        HandlerList.unregisterAll();
        CraftServer server = new CraftServer();
        Bukkit.setServer(server);
        server.worlds.add(new World("world"));
        server.worlds.get(0).getSpawnLocation().getChunk();
        server.loadPlugins();
        for (Plugin plugin : server.pluginManager.plugins) {
            // No PluginEnableEvent follows the enabling here, though stop fires
            // PluginDisableEvent; Bukkit fires both.
            LOG.info("[" + plugin.getName() + "] Enabling " + plugin.getName());
            try {
                ((JavaPlugin) plugin).setEnabled(true);
            } catch (Throwable ex) {
                LOG.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), ex);
            }
        }
        return server;
    }

    /** Disables the plugins in reverse order, dropping their listeners and tasks. */
    public void stop() {
        List<Plugin> plugins = new ArrayList<>(pluginManager.plugins);
        Collections.reverse(plugins);
        for (Plugin plugin : plugins) {
            LOG.info("[" + plugin.getName() + "] Disabling " + plugin.getName());
            try {
                ((JavaPlugin) plugin).setEnabled(false);
            } catch (Throwable ex) {
                LOG.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), ex);
            }
            pluginManager.callEvent(new PluginDisableEvent(plugin));
            scheduler.cancelTasks(plugin);
            // The plugin's message channels stay registered with the messenger here; Bukkit
            // unregisters them when it disables the plugin.
            HandlerList.unregisterAll(plugin);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadPlugins() {
        Map<String, Map<String, Object>> descriptions = new LinkedHashMap<>();
        try {
            Enumeration<URL> urls = getClass().getClassLoader().getResources("plugin.yml");
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    Map<String, Object> description = new Yaml().load(in);
                    descriptions.put((String) description.get("name"), description);
                }
            }
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, "Could not read plugin.yml", ex);
        }
        List<String> order = new ArrayList<>();
        for (String name : descriptions.keySet()) {
            sortByDepend(name, descriptions, order, new HashSet<>());
        }
        for (String name : order) {
            Map<String, Object> description = descriptions.get(name);
            List<String> missing = new ArrayList<>();
            for (Object depend : list(description.get("depend"))) {
                if (pluginManager.getPlugin((String) depend) == null) {
                    missing.add((String) depend);
                }
            }
            if (!missing.isEmpty()) {
                LOG.severe("Could not load " + name + ": unknown dependency " + missing);
                continue;
            }
            try {
                JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
                plugin.init(name, new File("plugins", name));
                pluginManager.plugins.add(plugin);
                Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
                if (declared != null) {
                    for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
                        Map<String, Object> info = entry.getValue() == null ? Map.of() : entry.getValue();
                        List<String> aliases = new ArrayList<>();
                        list(info.get("aliases")).forEach(alias -> aliases.add(alias.toString()));
                        Command command = new Command(entry.getKey(), (String) info.get("permission"), (String) info.get("usage"), plugin);
                        // Only bare names and aliases are registered here; Bukkit also answers to
                        // the plugin name, a colon and the command, which here finds no command.
                        commands.putIfAbsent(entry.getKey().toLowerCase(), command);
                        aliases.forEach(alias -> commands.putIfAbsent(alias.toLowerCase(), command));
                    }
                }
            } catch (ReflectiveOperationException | ClassCastException ex) {
                LOG.log(Level.SEVERE, "Could not load " + name, ex);
            }
        }
    }

    private static void sortByDepend(String name, Map<String, Map<String, Object>> descriptions, List<String> order, Set<String> visiting) {
        if (order.contains(name) || !descriptions.containsKey(name) || !visiting.add(name)) {
            return;
        }
        // Only depend and softdepend order the load here; Bukkit also honours loadbefore.
        List<Object> depends = new ArrayList<>(list(descriptions.get(name).get("depend")));
        depends.addAll(list(descriptions.get(name).get("softdepend")));
        for (Object depend : depends) {
            sortByDepend((String) depend, descriptions, order, visiting);
        }
        order.add(name);
    }

    private static List<?> list(Object value) {
        return value == null ? List.of() : value instanceof List ? (List<?>) value : List.of(value);
    }

    /** Loads another world, as a server does when a world is created after start. */
    public World loadWorld(String name) {
        World world = new World(name);
        worlds.add(world);
        // Only WorldLoadEvent is fired here; Bukkit's createWorld fires WorldInitEvent before it.
        pluginManager.callEvent(new WorldLoadEvent(world));
        return world;
    }

    public CraftPlayer getPlayer(String name) {
        for (CraftPlayer player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * A login: the async pre-login event off the main thread, then, when it is allowed, the player
     * in the first world's spawn and the join event. A player already online under the name is
     * logged out first. Returns null when the login is refused.
     */
    public CraftPlayer join(String name, UUID uniqueId, String ip) {
        UUID uuid = uniqueId != null ? uniqueId : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        AsyncPlayerPreLoginEvent pre;
        try {
            pre = new AsyncPlayerPreLoginEvent(name, InetAddress.getByName(ip != null ? ip : "127.0.0.1"), uuid);
        } catch (IOException ex) {
            LOG.warning("Bad address " + ip);
            return null;
        }
        CompletableFuture.runAsync(() -> pluginManager.callEvent(pre)).join();
        if (pre.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            LOG.info(name + " lost connection: " + pre.getKickMessage());
            return null;
        }
        // An earlier login is found by name and quit without a kick here; Bukkit matches by UUID
        // and kicks the old player, which fires PlayerKickEvent.
        CraftPlayer old = getPlayer(name);
        if (old != null) {
            quit(old);
        }
        // No PlayerLoginEvent comes between pre-login and join here; Bukkit fires it on the main
        // thread, where it can still refuse the player.
        CraftPlayer player = new CraftPlayer(name, uuid, worlds.get(0).getSpawnLocation());
        players.add(player);
        player.getLocation().getChunk();
        LOG.info(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(CraftPlayer player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
        LOG.info(player.getName() + " left the game");
    }

    /** Runs a command line (without the leading /) as the sender, with plugin.yml's permission. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null && words[0].equalsIgnoreCase("say")) {
            // the game's own say command, for ops
            if (sender.hasPermission("minecraft.command.say")) {
                broadcastMessage("[" + sender.getName() + "] " + commandLine.trim().substring(3).trim());
            } else {
                sender.sendMessage("§cI'm sorry, but you do not have permission to perform this command.");
            }
            return true;
        }
        if (command == null && words[0].equalsIgnoreCase("op") && words.length > 1 && sender.isOp() && getPlayer(words[1]) != null) {
            // the server's own /op: an online player becomes an operator
            getPlayer(words[1]).setOp(true);
            sender.sendMessage("Opped " + words[1]);
            return true;
        }
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            sender.sendMessage("§cI'm sorry, but you do not have permission to perform this command.");
            return true;
        }
        boolean done;
        try {
            done = ((JavaPlugin) command.getPlugin()).onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable ex) {
            LOG.log(Level.SEVERE, "Unhandled exception executing command '" + words[0] + "' in plugin " + command.getPlugin().getName(), ex);
            return false;
        }
        if (!done && command.getUsage() != null) {
            // The usage goes out as one message even when it has several lines; Bukkit splits it
            // at newlines and sends each line.
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
        return done;
    }

    /** Sends the message to every player and the console; returns how many got it. */
    public int broadcastMessage(String message) {
        for (CraftPlayer player : players) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
        return players.size() + 1;
    }

    /**
     * One console line: "/<command> [args]" as the console, "<player> /<command> [args]" or
     * "<player> <text>" as that player (who joins first), "join <player> [uuid] [ip]",
     * "quit <player>". Returns false on "stop".
     */
    public boolean handle(String line) {
        line = line.trim();
        String[] words = line.split("\\s+");
        if (line.isEmpty()) {
            return true;
        } else if (line.equals("stop")) {
            return false;
        } else if (line.startsWith("/")) {
            dispatchCommand(console, line.substring(1));
        } else if (words[0].equals("join") && words.length > 1) {
            join(words[1], words.length > 2 ? UUID.fromString(words[2]) : null, words.length > 3 ? words[3] : null);
        } else if (words[0].equals("quit") && words.length > 1) {
            CraftPlayer player = getPlayer(words[1]);
            if (player != null) {
                quit(player);
            }
        } else {
            CraftPlayer player = getPlayer(words[0]);
            if (player == null) {
                player = join(words[0], null, null);
            }
            if (player != null && words.length > 1) {
                player.chat(line.substring(words[0].length()).trim());
            }
        }
        return true;
    }

    private static void setUpLogging() {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new StreamHandler(System.out, new Formatter() {
            @Override
            public String format(LogRecord record) {
                StringWriter text = new StringWriter();
                text.append("[").append(record.getLevel().getName()).append("] ").append(formatMessage(record)).append(System.lineSeparator());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(new PrintWriter(text));
                }
                return text.toString();
            }
        }) {
            @Override
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }
        });
    }

    /** The console: reads lines from standard input while ticking 20 times a second. */
    public static void main(String[] args) throws InterruptedException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        CraftServer server = start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ex) {
                LOG.log(Level.SEVERE, null, ex);
            }
            lines.add("stop");
        }, "Console");
        reader.setDaemon(true);
        reader.start();
        running:
        while (true) {
            long next = System.currentTimeMillis() + 50;
            server.scheduler.tick();
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (!server.handle(line)) {
                    break running;
                }
            }
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
        server.stop();
        System.exit(0);
    }
}
