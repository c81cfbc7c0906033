package com.solvania.minecraft.antiattack.bungeecord;

import com.solvania.minecraft.antiattack.common.CommonNetworker;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The self-update: with AntiAttack.AutoUpdate on, the first enable of a start fetches the jar at
 * AntiAttack.UpdateURL and writes it over the plugin's file when it differs. onEnable sets
 * donotupdate when it is done, so /aat reload fetches nothing.
 */
public class BCNetworker {
    public static boolean donotupdate;

    public static void init() {
        if (donotupdate || !BCConfigManager.config.getBoolean("AntiAttack.AutoUpdate")) {
            return;
        }
        try {
            AntiAttackBC.mainPlugin.getLogger().info(CommonNetworker.update(BCConfigManager.config.getString("AntiAttack.UpdateURL"), AntiAttackBC.PluginFile));
        } catch (IOException ex) {
            Logger.getLogger(BCNetworker.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
