/*
 * Plugin entry point. On enable it stores itself in the static mainPlugin, loads the config,
 * registers itself for events, adds a PacketListener to the protection plugin's packet listener
 * list and creates the pre-login listener. Each time the protection plugin fires its enable event,
 * another PacketListener is added to that list.
 */
package com.solvania.minecraft.neteaseencryption.bungee;

import com.solvania.minecraft.antiattack.bungeecord.AntiAttackBC;
import com.solvania.minecraft.antiattack.bungeecord.AntiAttackEnableEvent;
import com.solvania.minecraft.neteaseencryption.ConfigManager;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;

public class NeteaseEncryption extends Plugin implements Listener
{
    public static NeteaseEncryption mainPlugin;
    public ConfigManager configManager;

    @Override
    public void onEnable()
    {
        // This must come first, because ConfigManager reads the data folder through mainPlugin and
        // PacketListener reads configManager through it.
        mainPlugin = this;
        getLogger().info("作者Example Author|QQ000000000");
        configManager = new ConfigManager();
        
        //注册本插件的监听器
        BungeeCord.getInstance().getPluginManager().registerListener(mainPlugin, this);

        //注册包监听器
        AntiAttackBC.mainPlugin.protocolHandler.packetListeners.add(new PacketListener());
        
        //注册主监听器
        new BungeeListener();
        
        getLogger().info("已注册包监听器,工作准备就绪");
    }
    
    /**
     * 防御插件启动后 重新注册监听器
     */
    @EventHandler
    public void onAATEnable(AntiAttackEnableEvent event)
    {
        //注册包监听器
        AntiAttackBC.mainPlugin.protocolHandler.packetListeners.add(new PacketListener());

        getLogger().info("已重新注册包监听器,工作准备就绪");
    }
}
