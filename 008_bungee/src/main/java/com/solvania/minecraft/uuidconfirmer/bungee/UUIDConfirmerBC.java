/*
 * Plugin entry point that sets up storage, the login check and the command, and saves records on
 * shutdown.
 */
package com.solvania.minecraft.uuidconfirmer.bungee;

import net.md_5.bungee.api.plugin.Plugin;

public class UUIDConfirmerBC extends Plugin {

    public static UUIDConfirmerBC mainPlugin;

    public BCDataManager dataManager;
    private BCListener listener;
    private BCCommandManager commandManager;

    @Override
    public void onEnable() {
        // This is set first because the data manager, listener and command all read this static
        // instance while being built.
        mainPlugin = this;
        this.getLogger().info("作者示例作者|QQ10000");
        dataManager = new BCDataManager();
        listener = new BCListener();
        commandManager = new BCCommandManager();
    }

    @Override
    public void onDisable() {
        dataManager.save();
    }

}
