/*
 * Entry point of the plugin on the BungeeCord proxy. onEnable loads the config first, because the
 * later managers and modules read it, then builds the managers, the protocol handler and each
 * protection module, and finally fires AntiAttackEnableEvent. onDisable turns off the flood
 * counters and threads, saves data, clears protocol listeners, unregisters listeners and scheduled
 * tasks, and disables the logger filter. The reload command calls onDisable and then onEnable on
 * the same instance, so onDisable must leave the plugin ready to be enabled again.
 */
package com.solvania.minecraft.antiattack.bungeecord;

import com.solvania.minecraft.antiattack.bungeecord.module.BCAntiFastJoin;
import com.solvania.minecraft.antiattack.bungeecord.module.BCAntiKickAttack;
import com.solvania.minecraft.antiattack.bungeecord.module.BCAntiMOTDAttack;
import com.solvania.minecraft.antiattack.bungeecord.module.BCAntiPacketFloodAttack;
import com.solvania.minecraft.antiattack.bungeecord.module.BCAntiPingAttack;
import com.solvania.minecraft.antiattack.bungeecord.module.BCAntiTabCompleteAttack;
import com.solvania.minecraft.antiattack.bungeecord.module.BCHandShakeLimitor;
import com.solvania.minecraft.antiattack.bungeecord.module.BCLoggerFilter;
import com.solvania.minecraft.antiattack.bungeecord.module.BCRestrictMode;
import com.solvania.minecraft.antiattack.bungeecord.protocol.BCProtocolHandler;
import com.solvania.minecraft.antiattack.common.CommonFloodPacketCounter;
import com.solvania.minecraft.antiattack.common.ThreadManager;

import java.io.File;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.plugin.Plugin;

public class AntiAttackBC extends Plugin {
    /**
     * Static handle set in onEnable; other classes reach the modules and the data folder through
     * it.
     */
    public static AntiAttackBC mainPlugin;
    public static File PluginFile;
    /**
     * The public module fields are changed directly by BCCommandManager, for example packetTrack
     * and the restrict-mode counter.
     */
    public BCProtocolHandler protocolHandler;
    public BCAntiPacketFloodAttack antiPacketFloodAttack;
    private BCAntiTabCompleteAttack antiTabCompleteAttack;
    private BCAntiFastJoin antiFastJoin;
    private BCAntiMOTDAttack antiMOTDAttack;
    public BCRestrictMode restrictMode;
    private BCHandShakeLimitor handShakeLimitor;
    private BCAntiKickAttack antiKickAttack;
    private BCAntiPingAttack antiPingAttack;
    private BCLoggerFilter loggerFilter;
    
    @Override
    public void onEnable() {
        getLogger().info("RLV406-启用中...");
        mainPlugin = this;
        PluginFile = getFile();
        // BCConfigManager.init calls mainPlugin.getDataFolder(), so mainPlugin must be assigned
        // before this line.
        BCConfigManager.init();
        BCNetworker.init();
        BCDataManager.init();
        BCBoardcastManager.init();
        protocolHandler = new BCProtocolHandler();
        BCCommandManager.init();
        antiKickAttack = new BCAntiKickAttack();
        antiFastJoin = new BCAntiFastJoin();
        restrictMode = new BCRestrictMode();
        antiMOTDAttack = new BCAntiMOTDAttack();
        antiPingAttack = new BCAntiPingAttack();
        handShakeLimitor = new BCHandShakeLimitor();

        antiTabCompleteAttack = new BCAntiTabCompleteAttack();
        // The shared counter machinery is switched on before the flood module is created and
        // switched off first in onDisable.
        CommonFloodPacketCounter.enable();
        antiPacketFloodAttack = new BCAntiPacketFloodAttack();
        loggerFilter = new BCLoggerFilter();
        getLogger().info("Here we go！ Good to go！ネプテューヌ！");
        getLogger().info("示例作者——插件交流反馈群: 123456789");
        BCNetworker.donotupdate = true;
        BungeeCord.getInstance().getPluginManager().callEvent(new AntiAttackEnableEvent());
    }

    @Override
    public void onDisable() {
        CommonFloodPacketCounter.disable();
        ThreadManager.stopThreads();
        BCDataManager.save();
        // Only the current handler's listener list is emptied; a following onEnable creates a new
        // handler.
        this.protocolHandler.packetListeners.clear();
        BungeeCord.getInstance().getPluginManager().unregisterListeners(mainPlugin);
        BungeeCord.getInstance().getScheduler().cancel(mainPlugin);
        loggerFilter.disable();
        getLogger().info("我觉得我要溜溜球了...");
        getLogger().info("示例作者——QQ987654321");
    }
}
