// Stand-in BungeeCord proxy: loads the plugins whose bungee.yml is on the classpath (each one's file
// is the jar or classes folder holding it), enables them with data folder plugins/<name>/, and runs
// the console (see main). Logins and players' lines go through ClientConnections. Tests drive it
// through start(), join(), handle(), ClientConnection, scheduler.advance() and stop(). Plugin manager, events, commands, chat
// and configuration are bungeecord-api's own.
package net.md_5.bungee;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.SocketAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.command.ConsoleCommandSender;
import net.md_5.bungee.protocol.packet.Chat;
import net.md_5.bungee.scheduler.BungeeScheduler;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import sun.reflect.ReflectionFactory;

public class BungeeCord extends ProxyServer {
    private static final Logger LOG = Logger.getLogger("BungeeCord");

    public final Gson gson = new Gson();
    public final PluginManager pluginManager = new PluginManager(this);
    public final BungeeScheduler scheduler = new BungeeScheduler();
    public final List<UserConnection> players = new CopyOnWriteArrayList<>();
    public final ConsoleCommandSender console = new ConsoleCommandSender();
    private final List<Plugin> plugins = new ArrayList<>();
    /** The proxy's settings: the plugin manager reads log_commands alone, which is off. */
    private final ProxyConfig config = (ProxyConfig) Proxy.newProxyInstance(ProxyConfig.class.getClassLoader(),
            new Class<?>[] {ProxyConfig.class}, (proxy, method, args) -> false);

    /** What the members the plugins never call throw. */
    public static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("not in the stand-in proxy");
    }

    public static BungeeCord getInstance() {
        return (BungeeCord) ProxyServer.getInstance();
    }

    /** Starts a proxy, and loads and enables the plugins. */
    public static BungeeCord start() {
        setUpLogging();
        BungeeCord proxy = new BungeeCord();
        try {
            // ProxyServer.setInstance takes one proxy a JVM; tests start one a test.
            Field instance = ProxyServer.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, proxy);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        proxy.loadPlugins();
        for (Plugin plugin : proxy.plugins) {
            try {
                plugin.onEnable();
                LOG.info("Enabled plugin " + plugin.getDescription().getName());
            } catch (Throwable ex) {
                LOG.log(Level.SEVERE, "Exception encountered when enabling plugin " + plugin.getDescription().getName(), ex);
            }
        }
        return proxy;
    }

    /** Disables the plugins in reverse order, dropping their listeners, commands and tasks. */
    @Override
    public void stop() {
        // Only disables the plugins; players stay connected and the process keeps running, whereas
        // BungeeCord's stop also disconnects every player and then exits.
        List<Plugin> reversed = new ArrayList<>(plugins);
        Collections.reverse(reversed);
        for (Plugin plugin : reversed) {
            LOG.info("Disabling plugin " + plugin.getDescription().getName());
            try {
                plugin.onDisable();
            } catch (Throwable ex) {
                LOG.log(Level.SEVERE, "Exception disabling plugin " + plugin.getDescription().getName(), ex);
            }
            pluginManager.unregisterListeners(plugin);
            pluginManager.unregisterCommands(plugin);
            scheduler.cancel(plugin);
        }
    }

    private void loadPlugins() {
        Constructor constructor = new Constructor();
        constructor.getPropertyUtils().setSkipMissingProperties(true);
        Yaml yaml = new Yaml(constructor);
        List<PluginDescription> waiting = new ArrayList<>();
        try {
            for (URL url : Collections.list(getClass().getClassLoader().getResources("bungee.yml"))) {
                try (InputStream in = url.openStream()) {
                    PluginDescription description = yaml.loadAs(in, PluginDescription.class);
                    description.setFile(url.getProtocol().equals("jar") ? new File(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()) : new File(url.toURI()).getParentFile());
                    waiting.add(description);
                }
            }
        } catch (IOException | URISyntaxException ex) {
            LOG.log(Level.SEVERE, "Could not read bungee.yml", ex);
        }
        while (!waiting.isEmpty()) {
            // The first that depends on none of the others waiting; in a cycle, the first of all.
            PluginDescription description = waiting.get(0);
            for (PluginDescription candidate : waiting) {
                if (waiting.stream().noneMatch(other -> candidate.getDepends().contains(other.getName()) || candidate.getSoftDepends().contains(other.getName()))) {
                    description = candidate;
                    break;
                }
            }
            waiting.remove(description);
            Set<String> missing = new HashSet<>(description.getDepends());
            plugins.forEach(plugin -> missing.remove(plugin.getDescription().getName()));
            if (!missing.isEmpty()) {
                LOG.severe("Could not load " + description.getName() + ": unknown dependency " + missing);
                continue;
            }
            try {
                // Plugin() takes only classes that the proxy's own loader read from a jar in its
                // plugins folder. These come from the classpath, so each is made without running a
                // constructor (the main classes set their fields in onEnable) and set up by
                // Plugin.init as that loader does.
                Plugin plugin = (Plugin) ReflectionFactory.getReflectionFactory()
                        .newConstructorForSerialization(Class.forName(description.getMain()), Object.class.getDeclaredConstructor()).newInstance();
                Method init = Plugin.class.getDeclaredMethod("init", ProxyServer.class, PluginDescription.class);
                init.setAccessible(true);
                init.invoke(plugin, this, description);
                plugins.add(plugin);
            } catch (ReflectiveOperationException | ClassCastException ex) {
                LOG.log(Level.SEVERE, "Could not load " + description.getName(), ex);
            }
        }
    }

    /**
     * A login from the given address (null: 127.0.0.1), with the UUID the client brings (null: the
     * offline one). Returns the player, or null when the login is refused.
     */
    public UserConnection join(String name, UUID uniqueId, String ip) {
        return new ClientConnection(ip != null ? ip : "127.0.0.1", uniqueId).login(name);
    }

    /** The end of a login: a player already online under the name is disconnected first. */
    public void addPlayer(UserConnection player) {
        UserConnection old = getPlayer(player.getName());
        if (old != null) {
            old.disconnect(new BaseComponent[0]);
        }
        players.add(player);
        LOG.info(player.getName() + " has connected");
        pluginManager.callEvent(new PostLoginEvent(player));
    }

    /** A player's connection has closed. */
    public void quit(UserConnection player) {
        pluginManager.callEvent(new PlayerDisconnectEvent(player));
        players.remove(player);
        LOG.info(player.getName() + " has disconnected");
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
            UserConnection player = getPlayer(words[1]);
            if (player != null) {
                player.client.proxySide.close();
            }
        } else {
            UserConnection player = getPlayer(words[0]);
            if (player == null) {
                player = join(words[0], null, null);
            }
            String text = line.substring(words[0].length()).trim();
            if (player != null && !text.isEmpty()) {
                player.client.send(new Chat(text));
            }
        }
        return true;
    }

    public void dispatchCommand(CommandSender sender, String commandLine) {
        if (!pluginManager.dispatchCommand(sender, commandLine)) {
            sender.sendMessage("Command not found");
        }
    }

    @Override
    public UserConnection getPlayer(String name) {
        for (UserConnection player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public void broadcast(BaseComponent message) {
        console.sendMessage(message);
        players.forEach(player -> player.sendMessage(message));
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return Collections.unmodifiableCollection(players);
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BungeeScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Logger getLogger() {
        return LOG;
    }

    @Override
    public File getPluginsFolder() {
        return new File("plugins");
    }

    @Override
    public ProxyConfig getConfig() {
        return config;
    }

    @Override
    public Collection<String> getDisabledCommands() {
        // Always empty here; BungeeCord returns the disabled commands set in its configuration.
        return Collections.emptyList();
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Ignores args and gives the key itself for every name but no_permission, whereas
        // BungeeCord formats the args into the text its message bundle holds for the key.
        return name.equals("no_permission") ? "§cYou do not have permission to execute this command!" : name;
    }

    /** Every log line goes to System.out as "[LEVEL] message". */
    private static void setUpLogging() {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel().getName() + "] " + new SimpleFormatter().formatMessage(record));
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** The console: reads lines from standard input while the scheduler's clock follows the wall clock. */
    public static void main(String[] args) throws InterruptedException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        BungeeCord proxy = start();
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
        long last = System.currentTimeMillis();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            long now = System.currentTimeMillis();
            proxy.scheduler.advance(now - last, TimeUnit.MILLISECONDS);
            last = now;
            if (line != null && !proxy.handle(line)) {
                break;
            }
        }
        proxy.stop();
        System.exit(0);
    }

    // Not called by the plugins:
    @Override public String getName() { throw unsupported(); }
    @Override public String getVersion() { throw unsupported(); }
    /**
     * Throws here, where BungeeCord looks the player up by UUID.
     */
    @Override public ProxiedPlayer getPlayer(UUID uuid) { throw unsupported(); }
    @Override public Map<String, ServerInfo> getServers() { throw unsupported(); }
    @Override public ServerInfo getServerInfo(String name) { throw unsupported(); }
    @Override public ConfigurationAdapter getConfigurationAdapter() { throw unsupported(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw unsupported(); }
    @Override public ReconnectHandler getReconnectHandler() { throw unsupported(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { throw unsupported(); }
    @Override public void stop(String reason) { throw unsupported(); }
    @Override public void registerChannel(String channel) { throw unsupported(); }
    @Override public void unregisterChannel(String channel) { throw unsupported(); }
    @Override public Collection<String> getChannels() { throw unsupported(); }
    @Override public String getGameVersion() { throw unsupported(); }
    @Override public int getProtocolVersion() { throw unsupported(); }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw unsupported(); }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw unsupported(); }
    /**
     * Throws here, where BungeeCord returns how many players are online.
     */
    @Override public int getOnlineCount() { throw unsupported(); }
    @Override public void broadcast(String message) { throw unsupported(); }
    @Override public void broadcast(BaseComponent... message) { throw unsupported(); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String match) { throw unsupported(); }
    @Override public Title createTitle() { throw unsupported(); }
}
