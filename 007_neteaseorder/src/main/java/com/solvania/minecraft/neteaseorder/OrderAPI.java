/*
 * Claims a player's pending store orders and runs the configured rewards. handle fetches the
 * player's order list, ships the orders one at a time and fires PlayerNeteaseOrderEvent for each
 * shipped one. New orders are logged in the database and their commands are queued on the main
 * thread. It then compares the accumulated score before and after to fire threshold rewards. It
 * blocks on HTTP and SQL, so it runs in an async task such as CommandHandler's.
 */
package com.solvania.minecraft.neteaseorder;

import com.google.gson.Gson;
import com.solvania.minecraft.neteaseorder.event.PlayerNeteaseOrderEvent;
import com.solvania.minecraft.neteaseorder.object.MCItemOrderListRequest;
import com.solvania.minecraft.neteaseorder.object.MCItemOrderListResult;
import com.solvania.minecraft.neteaseorder.object.OrderEntity;
import com.solvania.minecraft.neteaseorder.object.RunnableCommand;
import com.solvania.minecraft.neteaseorder.object.ShipMCItemOrderRequest;
import com.solvania.minecraft.neteaseorder.object.ShipMCItemOrderResult;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class OrderAPI {

    private static Gson gson = new Gson();

    /**
     * Static accessor for the current instance, which each reload replaces.
     */
    public static OrderAPI getAPI() {
        return NeteaseOrder.mainPlugin.api;
    }
    /**
     * Read once when the API is built, so a gameid change takes effect only after a reload.
     */
    private final long gameid = NeteaseOrder.mainPlugin.configManager.config.getLong("gameid");

    public void handle(final Player player) {
        MCItemOrderListResult resultOrderList = gson.fromJson(NeteaseOrder.mainPlugin.httpHandler.sendPost(gson.toJson(new MCItemOrderListRequest(gameid, player.getUniqueId().toString())), "/get-mc-item-order-list"), MCItemOrderListResult.class);
        // A non-zero code stops the claim before any shipping or score lookup.
        if (resultOrderList.code != 0) {
            player.sendMessage("§cresultOrderList 出现致命错误,请联系服主或管理员!");
            player.sendMessage(gson.toJson(resultOrderList));
            return;
        }
        int scoreBefore = NeteaseOrder.mainPlugin.sqlManager.resultScore(player.getName());
        for (OrderEntity ent : resultOrderList.entities) {
            // Each order is shipped in its own request. A failure, or no answer, stops the loop, so
            // later orders are skipped and the reward check below still counts those shipped.
            ShipMCItemOrderResult resultShip = gson.fromJson(NeteaseOrder.mainPlugin.httpHandler.sendPost(gson.toJson(new ShipMCItemOrderRequest(gameid, player.getUniqueId().toString(), Arrays.asList(ent.orderid))), "/ship-mc-item-order"), ShipMCItemOrderResult.class);
            if (resultShip == null || resultShip.code != 0) {
                player.sendMessage("§cresultShip 出现致命错误,请联系服主或管理员!");
                player.sendMessage(gson.toJson(resultShip));
                break;
            }
            PlayerNeteaseOrderEvent event = new PlayerNeteaseOrderEvent(player, ent);
            Bukkit.getPluginManager().callEvent(event);
            // Commands run only for items with a command list and only once per orderid. The
            // insert comes first, so if it throws, the exception leaves handle and neither these
            // commands nor the reward check run.
            if (NeteaseOrder.mainPlugin.configManager.config.isList("ItemCommands." + ent.item_id) && !NeteaseOrder.mainPlugin.sqlManager.has(ent.orderid)) {
                NeteaseOrder.mainPlugin.sqlManager.insert(ent, player.getName());
                List<RunnableCommand> rcs = (List<RunnableCommand>)NeteaseOrder.mainPlugin.configManager.config.getList("ItemCommands." + ent.item_id);
                // Each unit repeats the list: item_num 3 with two commands schedules six tasks.
                for (int t = 0; t < ent.item_num; t++) {
                    for (final RunnableCommand rc : rcs) {
                        // runTask moves each command onto the main server thread, since handle
                        // runs off it.
                        Bukkit.getScheduler().runTask(NeteaseOrder.mainPlugin, new Runnable() {
                            @Override
                            public void run() {
                                rc.run(player);
                            }
                        });
                    }
                }
            }
        }
        // The score counts logged orders only, so orders shipped without an ItemCommands entry
        // never add to it.
        int scoreAfter = NeteaseOrder.mainPlugin.sqlManager.resultScore(player.getName());
        for (String key : NeteaseOrder.mainPlugin.configManager.config.getConfigurationSection("AccumulateReward.Requirement").getKeys(false)) {
            int requirement = Integer.parseInt(key);
            // Each threshold fires when crossed: going from 80 to 120 fires the 100 key, while
            // starting at 100 fires nothing. Keys that are not integers make parseInt throw.
            if (scoreBefore<requirement && requirement<=scoreAfter) {
                List<RunnableCommand> rcs = (List<RunnableCommand>)NeteaseOrder.mainPlugin.configManager.config.getList("AccumulateReward.Requirement." + requirement);
                for (final RunnableCommand rc : rcs) {
                    Bukkit.getScheduler().runTask(NeteaseOrder.mainPlugin, new Runnable() {
                        @Override
                        public void run() {
                            rc.run(player);
                        }
                    });
                }
            }
        }
    }

}
