package com.solvania.minecraft.antiattack.bungeecord.module;

import com.solvania.minecraft.antiattack.bungeecord.AntiAttackBC;
import com.solvania.minecraft.antiattack.bungeecord.BCBoardcastManager;
import com.solvania.minecraft.antiattack.bungeecord.BCConfigManager;
import com.solvania.minecraft.antiattack.common.WindowCounter;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.plugin.Listener;

/**
 * The base of the modules that refuse past a count: counts per key within a window of
 * <Module>.Period seconds that the proxy's scheduler starts anew, against <Module>.Limit. The
 * module listens only when <Module>.enable is on.
 */
abstract class BCWindowCounter extends WindowCounter implements Listener {

    BCWindowCounter(String module) {
        super(BCConfigManager.config.getInt(module + ".Limit"));
        if (BCConfigManager.config.getBoolean(module + ".enable")) {
            int period = BCConfigManager.config.getInt(module + ".Period");
            AntiAttackBC.mainPlugin.getProxy().getPluginManager().registerListener(AntiAttackBC.mainPlugin, this);
            AntiAttackBC.mainPlugin.getProxy().getScheduler().schedule(AntiAttackBC.mainPlugin, this, period, period, TimeUnit.SECONDS);
        }
    }

    /**
     * Counts a handshake of the connection, under its address or under all together; past the
     * limit the connection is closed unanswered.
     */
    void countHandshake(Connection con, boolean perAddress) {
        if (count(perAddress ? con.getAddress().getAddress().getHostAddress() : "*") > limit) {
            refuse(con);
        }
    }

    /**
     * Reports the connection to the boardcast and closes it.
     */
    static void refuse(Connection con, BaseComponent... reason) {
        BCBoardcastManager.count(con.getAddress().getAddress().getHostAddress());
        con.disconnect(reason);
    }
}
