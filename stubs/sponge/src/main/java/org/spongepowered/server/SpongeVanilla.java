// Stand-in Sponge server (API 7): creates the @Plugin class named on the command line, registers its
// listeners, fires the game states up to load-complete and runs the console (see main); stop() fires
// stopped-server. Tests drive it through start(), join(), ping(), Player.tabComplete(), handle(),
// scheduler.tick() and stop().
package org.spongepowered.server;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.api.Sponge;
import org.spongepowered.api.command.CommandManager;
import org.spongepowered.api.command.CommandSource;
import org.spongepowered.api.entity.living.player.Player;
import org.spongepowered.api.event.EventManager;
import org.spongepowered.api.event.game.state.GameInitializationEvent;
import org.spongepowered.api.event.game.state.GameLoadCompleteEvent;
import org.spongepowered.api.event.game.state.GamePreInitializationEvent;
import org.spongepowered.api.event.game.state.GameStartingServerEvent;
import org.spongepowered.api.event.game.state.GameStoppedServerEvent;
import org.spongepowered.api.event.network.ClientConnectionEvent;
import org.spongepowered.api.event.server.ClientPingServerEvent;
import org.spongepowered.api.network.RemoteConnection;
import org.spongepowered.api.plugin.Plugin;
import org.spongepowered.api.plugin.PluginContainer;
import org.spongepowered.api.plugin.PluginManager;
import org.spongepowered.api.profile.GameProfile;
import org.spongepowered.api.profile.GameProfileManager;
import org.spongepowered.api.scheduler.Scheduler;
import org.spongepowered.api.text.Text;
import org.spongepowered.api.text.channel.MessageChannel;

/**
 * Loads one plugin class, posts lifecycle events to its listeners, and turns logins, server-list
 * pings and console lines into events and commands. join and handle keep the shared players list
 * that getPlayer, getBroadcastChannel and quit read. main runs start, each console line, the 50 ms
 * scheduler tick and stop on a single thread, so these never overlap.
 */
public class SpongeVanilla {
    private static final Logger LOG = LoggerFactory.getLogger("Sponge");

    public final PluginManager pluginManager = new PluginManager();
    public final EventManager eventManager = new EventManager();
    public final Scheduler scheduler = new Scheduler();
    public final CommandManager commandManager = new CommandManager();
    public final GameProfileManager gameProfileManager = new GameProfileManager();
    public final List<Player> players = new CopyOnWriteArrayList<>();
    public final CommandSource console = new CommandSource("Server") {
        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** Starts a server with the @Plugin class of the given name. */
    public static SpongeVanilla start(String pluginClass) {
        SpongeVanilla server = new SpongeVanilla();
        Sponge.server = server;
        try {
            Class<?> main = Class.forName(pluginClass);
            PluginContainer container = new PluginContainer(main.getAnnotation(Plugin.class).id(), Path.of(main.getProtectionDomain().getCodeSource().getLocation().toURI()));
            server.pluginManager.plugins.add(container);
            server.eventManager.registerListeners(container, main.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | URISyntaxException ex) {
            LOG.error("Could not load " + pluginClass, ex);
        }
        // Only these four states are posted, and starting-server comes before load-complete;
        // Sponge itself also posts post-initialization, about-to-start and started-server, with
        // load-complete ahead of the server states.
        server.eventManager.post(new GamePreInitializationEvent());
        server.eventManager.post(new GameInitializationEvent());
        server.eventManager.post(new GameStartingServerEvent());
        server.eventManager.post(new GameLoadCompleteEvent());
        return server;
    }

    public void stop() {
        // Only stopped-server is posted; Sponge also posts stopping-server before it and the
        // game-stopping states after it.
        eventManager.post(new GameStoppedServerEvent());
    }

    /** A login from the address (null: 127.0.0.1); uniqueId null: the offline one. Null when refused. */
    public Player join(String name, UUID uniqueId, String ip) {
        UUID uuid = uniqueId != null ? uniqueId : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ClientConnectionEvent.Auth auth = new ClientConnectionEvent.Auth(connection(ip), new GameProfile(uuid, name));
        if (eventManager.post(auth)) {
            LOG.info(name + " lost connection: " + auth.getMessage().toPlain());
            return null;
        }
        getPlayer(name).ifPresent(old -> quit(old, "You logged in from another location"));
        Player player = new Player(name, auth.getConnection());
        players.add(player);
        gameProfileManager.add(auth.getProfile());
        LOG.info(name + " joined the game");
        eventManager.post(new ClientConnectionEvent.Join(player));
        return player;
    }

    public void quit(Player player, String reason) {
        if (players.remove(player)) {
            eventManager.post(new ClientConnectionEvent.Disconnect(player));
            LOG.info(player.getName() + " lost connection: " + reason);
        }
    }

    /** A server-list ping from the address: returns whether it is answered. */
    public boolean ping(String ip) {
        return !eventManager.post(new ClientPingServerEvent(connection(ip)));
    }

    private static RemoteConnection connection(String ip) {
        // Every connection reports port 25565 whatever the client used, whereas Sponge reports the
        // client's real socket address.
        InetSocketAddress address = new InetSocketAddress(ip != null ? ip : "127.0.0.1", 25565);
        return () -> address;
    }

    /**
     * One console line: "/<command> [args]" as the console, "<player> /<command> [args]" or
     * "<player> <text>" as that player (who joins first), "join <player> [uuid] [ip]",
     * "quit <player>". Returns false on "stop".
     */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        String rest = line.trim().substring(words[0].length()).trim();
        if (words[0].equals("stop")) {
            return false;
        } else if (words[0].startsWith("/")) {
            commandManager.process(console, line.trim().substring(1));
        } else if (words[0].equals("join") && words.length > 1) {
            join(words[1], words.length > 2 ? UUID.fromString(words[2]) : null, words.length > 3 ? words[3] : null);
        } else if (words[0].equals("quit") && words.length > 1) {
            getPlayer(words[1]).ifPresent(player -> quit(player, "Disconnected"));
        } else if (!words[0].isEmpty()) {
            Player player = getPlayer(words[0]).orElseGet(() -> join(words[0], null, null));
            if (player != null && rest.startsWith("/")) {
                commandManager.process(player, rest.substring(1));
            } else if (player != null && !rest.isEmpty()) {
                getBroadcastChannel().send(Text.of("<" + player.getName() + "> " + rest));
            }
        }
        return true;
    }

    public GameProfileManager getGameProfileManager() {
        return gameProfileManager;
    }

    public CommandSource getConsole() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return players;
    }

    public Optional<Player> getPlayer(String name) {
        return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst();
    }

    public MessageChannel getBroadcastChannel() {
        return message -> {
            console.sendMessage(message);
            players.forEach(player -> player.sendMessage(message));
        };
    }

    /** The console: the server's thread ticks 20 times a second and runs each line of standard input. */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();
        SpongeVanilla server = main.submit(() -> start(args[0])).get();
        main.scheduleAtFixedRate(server.scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String command = line;
            if (!main.submit(() -> server.handle(command)).get()) {
                break;
            }
        }
        main.submit(server::stop).get();
        System.exit(0);
    }
}
