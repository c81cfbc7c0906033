package com.solvania.minecraft.antiattack.sponge;

import com.solvania.minecraft.antiattack.common.CommonNetworker;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.spongepowered.api.Sponge;

/**
 * The self-update, as BCNetworker: with AntiAttack.AutoUpdate on, fetches the jar at
 * AntiAttack.UpdateURL and writes it over the plugin's file when it differs. init() comes before the
 * config is loaded, so the update runs as a task on the server's first tick.
 */
public class SPNetworker {

    public static void init() {
        Sponge.getScheduler().createTaskBuilder().execute(SPNetworker::update).submit(AntiAttackSP.mainPlugin);
    }

    private static void update() {
        if (!(boolean) SPConfigManager.get("AntiAttack.AutoUpdate")) {
            return;
        }
        try {
            AntiAttackSP.mainPlugin.getLogger().info(CommonNetworker.update((String) SPConfigManager.get("AntiAttack.UpdateURL"), AntiAttackSP.PluginFile));
        } catch (IOException ex) {
            Logger.getLogger(SPNetworker.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
