/*
 * Collects refusals from every Sponge module through count and, on a repeating scheduler task,
 * sends the shared summary to the console and to admins, skipping any period that had none.
 */
package com.solvania.minecraft.antiattack.sponge;

import com.solvania.minecraft.antiattack.common.RefusedConnections;

import java.util.concurrent.TimeUnit;

import org.spongepowered.api.Sponge;
import org.spongepowered.api.text.Text;

/**
 * Every Boardcast.Period seconds, tells the console and the players with AntiAttack.admin how many
 * connections the modules refused, and from which addresses.
 */
public class SPBoardcastManager {
    private static long Period;

    public static void init() {
        Period = SPConfigManager.getLong("Boardcast.Period");
        // Drops any count left from before a reload, so the first summary covers only this period.
        RefusedConnections.clear();
        Sponge.getScheduler().createTaskBuilder().execute(SPBoardcastManager::boardcast)
                .delay(Period, TimeUnit.SECONDS).interval(Period, TimeUnit.SECONDS).submit(AntiAttackSP.mainPlugin);
    }

    public static void count(String ip) {
        RefusedConnections.count(ip);
    }

    private static void boardcast() {
        // Period is passed so the text states its window: three refusals from two addresses in 30
        // seconds read as 30, 3 and 2, followed by the address list.
        String summary = RefusedConnections.summary((String) SPConfigManager.get("AntiAttack.PluginPrefix"), Period);
        if (summary == null) {
            return;
        }
        Text message = Text.of(summary);
        Sponge.getServer().getConsole().sendMessage(message);
        Sponge.getServer().getOnlinePlayers().stream().filter(player -> player.hasPermission("AntiAttack.admin"))
                .forEach(player -> player.sendMessage(message));
    }
}
