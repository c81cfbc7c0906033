/*
 * Sponge plugin entry point that drives start-up and shutdown from game lifecycle events.
 * Pre-initialization stores static handles and loads networking and config. Initialization starts
 * the data store, the protection modules and broadcasts, and server start registers commands.
 * Server stop unregisters listeners, cancels tasks, saves player data and stops shared threads.
 * The static fields must be set before the later handlers run, because the managers read
 * mainPlugin for logging.
 */
package com.solvania.minecraft.antiattack.sponge;

import com.solvania.minecraft.antiattack.common.ThreadManager;
import com.solvania.minecraft.antiattack.sponge.listener.SPAntiFastJoin;
import com.solvania.minecraft.antiattack.sponge.listener.SPAntiKickAttack;
import com.solvania.minecraft.antiattack.sponge.listener.SPAntiMOTDAttack;
import com.solvania.minecraft.antiattack.sponge.listener.SPAntiTABAttack;
import com.solvania.minecraft.antiattack.sponge.listener.SPHandShakeLimitor;
import com.solvania.minecraft.antiattack.sponge.listener.SPRestrictMode;

import java.io.File;

import org.spongepowered.api.Sponge;
import org.spongepowered.api.event.Listener;
import org.spongepowered.api.event.game.state.GameInitializationEvent;
import org.spongepowered.api.event.game.state.GameLoadCompleteEvent;
import org.spongepowered.api.event.game.state.GamePreInitializationEvent;
import org.spongepowered.api.event.game.state.GameStartingServerEvent;
import org.spongepowered.api.event.game.state.GameStoppedServerEvent;
import org.spongepowered.api.plugin.Plugin;
import org.spongepowered.api.plugin.PluginContainer;

@Plugin(id = "antiattack", name = "AntiAttack", version = "1.0.0", description = "A plugin to keep your server away from attacking.")
public class AntiAttackSP {

    /**
     * Static handles filled during pre-initialization, so other classes can reach the plugin
     * container, this instance and the plugin's source file without injection.
     */
    public static PluginContainer mainPlugin;
    public static AntiAttackSP MainAAT;
    public static File PluginFile;

    @Listener
    public void onGamePreInitialization(GamePreInitializationEvent event) {
        MainAAT = this;
        // Looks the container up by the same id given in the @Plugin annotation; get() throws if
        // no plugin with that id is registered.
        mainPlugin = Sponge.getPluginManager().getPlugin("antiattack").get();
        // getSource is an Optional path to where the plugin was loaded from, converted here to a
        // File.
        PluginFile = mainPlugin.getSource().get().toFile();

        SPNetworker.init();
        // Config is loaded in pre-initialization, which Sponge fires before the initialization
        // event where loadModules runs.
        SPConfigManager.init();
        mainPlugin.getLogger().info("这里是Sponge版本的AntiAttack,版本号是406!");
        mainPlugin.getLogger().info("本插件使用了GeoLite2外置库!");
        mainPlugin.getLogger().info("协议信息请查阅jar包内Readme.txt");
    }

    @Listener
    public void onGameStartingServer(GameStartingServerEvent event) {
        // Commands are registered once the server is starting, after all initialization events
        // have fired.
        SPCommandManager.init();
    }

    @Listener
    public void onGameLoadComplete(GameLoadCompleteEvent event) {
        mainPlugin.getLogger().info("\n"
                + "#   _   _               _                        _ \n"
                + "#  | \\ | |             | |                      | |\n"
                + "#  |  \\| |  ___  _ __  | |_  _   _  _ __    ___ | |\n"
                + "#  | . ` | / _ \\| '_ \\ | __|| | | || '_ \\  / _ \\| |\n"
                + "#  | |\\  ||  __/| |_) || |_ | |_| || | | ||  __/|_|\n"
                + "#  \\_| \\_/ \\___|| .__/  \\__| \\__,_||_| |_| \\___|(_)\n"
                + "#               | |                                \n"
                + "#               |_|                                ");
        mainPlugin.getLogger().info("作者是林小北,Have A Good Day!");
    }

    @Listener
    public void onGameInitialization(GameInitializationEvent event) {
        mainPlugin.getLogger().info("正在启用...这可能会花费一些时间...");
        // SPDataManager.init runs first inside loadModules, so the RegisteredPlayers list exists
        // before the protection modules are initialized in their fixed order.
        loadModules();
        SPBoardcastManager.init();
        mainPlugin.getLogger().info("Done!启用完毕!");
    }

    @Listener
    public void onServerStop(GameStoppedServerEvent event) {
        // Listeners and scheduled tasks are removed before the save, so no handler or task of this
        // plugin runs after shutdown begins; shared threads are stopped last.
        unloadModules();
        saveData();
        ThreadManager.stopThreads();
        mainPlugin.getLogger().info("插件已经关闭咯....Good Bye!");
        mainPlugin.getLogger().info("作者是林小北,Have A Good Day!");
    }

    public void loadModules() {
        SPDataManager.init();
        SPAntiFastJoin.init();
        SPRestrictMode.init();
        SPAntiMOTDAttack.init();
        SPAntiTABAttack.init();
        SPHandShakeLimitor.init();
        SPAntiKickAttack.init();
    }

    public void unloadModules() {
        Sponge.getEventManager().unregisterPluginListeners(mainPlugin);
        // Cancels every task this plugin scheduled, whether it is pending or repeating.
        Sponge.getScheduler().getScheduledTasks(mainPlugin).forEach(t -> t.cancel());
    }

    public void saveData() {
        // Persists only the player data file; the config file is written by SPConfigManager only
        // when its defaults are merged.
        SPDataManager.save();
    }
}
