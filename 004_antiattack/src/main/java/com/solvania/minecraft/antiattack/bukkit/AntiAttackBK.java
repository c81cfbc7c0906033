/*
 * Starts and stops the Bukkit side of the plugin. onEnable publishes the plugin and the
 * ProtocolLib manager in static fields, then loads the config and builds the kick-name module. It
 * then starts the shared packet-counter reset thread and builds the packet flood module. onDisable
 * stops that thread, stops the other managed threads and removes every ProtocolLib listener of
 * this plugin.
 */
package com.solvania.minecraft.antiattack.bukkit;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.solvania.minecraft.antiattack.bukkit.module.AntiPacketFloodAttack;
import com.solvania.minecraft.antiattack.bukkit.module.BKAntiKickAttack;
import com.solvania.minecraft.antiattack.common.CommonFloodPacketCounter;
import com.solvania.minecraft.antiattack.common.ThreadManager;

import org.bukkit.plugin.java.JavaPlugin;

public class AntiAttackBK extends JavaPlugin {
    public static AntiAttackBK mainPlugin;
    public static ProtocolManager PLManager;
    public AntiPacketFloodAttack antiPacketFloodAttack;
    private BKAntiKickAttack antiKickAttack;

    @Override
    public void onEnable() {
        getLogger().info("RLV406-启用中...");
        // Set before BKConfigManager.init(), which reads the data folder through this field.
        mainPlugin = this;
        PLManager = ProtocolLibrary.getProtocolManager();
        BKConfigManager.init();
        antiKickAttack = new BKAntiKickAttack();
        CommonFloodPacketCounter.enable();
        antiPacketFloodAttack = new AntiPacketFloodAttack();
        getLogger().info("Here we go！ Good to go！ネプテューヌ！");
    }

    @Override
    public void onDisable() {
        CommonFloodPacketCounter.disable();
        ThreadManager.stopThreads();
        PLManager.removePacketListeners(this);
        getLogger().info("我觉得我要溜溜球了...");
    }
}
