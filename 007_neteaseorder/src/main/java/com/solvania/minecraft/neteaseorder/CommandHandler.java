/*
 * Dispatches the plugin's subcommands: help text, op-only reload, score lookup, leaderboard and
 * order claiming. The score, leaderboard and claim work runs on Bukkit async tasks because it hits
 * the database or the order service, and those tasks send the replies. Each branch is a separate
 * if rather than else-if. The method returns true on every path, so Bukkit never prints the
 * command's usage line.
 */
package com.solvania.minecraft.neteaseorder;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandHandler {

    public boolean onCommand(final CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sender.sendMessage("§b作者ExampleAuthor|QQ10000");
            sender.sendMessage("§c/" + label + " help 查阅帮助");
            return true;
        }
        if (args[0].equalsIgnoreCase("help")) {
            sender.sendMessage("§e后置参数:");
            sender.sendMessage("handle 处理收货(异步)");
            sender.sendMessage("topAccumulate 累充积分排行榜");
            sender.sendMessage("score 查询累充积分");
            sender.sendMessage("reload 重载插件");
        }
        // Reload runs onDisable then onEnable, which rebuilds the config, database connection, API
        // and channels from the current file. Non-ops get no reply.
        if (sender.isOp() && args[0].equalsIgnoreCase("reload")) {
            NeteaseOrder.mainPlugin.onDisable();
            NeteaseOrder.mainPlugin.onEnable();
            sender.sendMessage("§a重载完成!");
        }
        if (args[0].equalsIgnoreCase("score")) {
            // With no second argument the sender's own name is looked up; otherwise args[1] is
            // used as the player name.
            if (args.length == 1) {
                Bukkit.getScheduler().runTaskAsynchronously(NeteaseOrder.mainPlugin, new Runnable() {
                    @Override
                    public void run() {
                        sender.sendMessage("你的累充积分: §b" + NeteaseOrder.mainPlugin.sqlManager.resultScore(sender.getName()));
                    }
                });
            } else {
                Bukkit.getScheduler().runTaskAsynchronously(NeteaseOrder.mainPlugin, new Runnable() {
                    @Override
                    public void run() {
                        sender.sendMessage("你的累充积分: §b" + NeteaseOrder.mainPlugin.sqlManager.resultScore(args[1]));
                    }
                });
            }
        }
        if (args[0].equalsIgnoreCase("topAccumulate")) {
            // The header is sent at once on the calling thread, and the rows follow later from the
            // async task.
            sender.sendMessage("§r------§b累充排行§r------");
            Bukkit.getScheduler().runTaskAsynchronously(NeteaseOrder.mainPlugin, new Runnable() {
                @Override
                public void run() {
                    List<Map.Entry<String, Integer>> list = NeteaseOrder.mainPlugin.sqlManager.selectAccumulateTop();
                    // Prints at most the first ten entries of a list already sorted highest first,
                    // so with four players only rows 1 to 4 appear.
                    for (int i = 0; i < 10; i++) {
                        if (list.size() > i) {
                            Map.Entry<String, Integer> entry = list.get(i);
                            sender.sendMessage("§r" + (i + 1) + "." + entry.getKey() + " §e" + entry.getValue());
                        }
                    }

                }
            });

        }
        // Only players can claim, since the task casts the sender to Player and the orders are
        // looked up by its UUID; the console gets no reply.
        if (sender instanceof Player && (args[0].equalsIgnoreCase("handleAsync") || args[0].equalsIgnoreCase("handle"))) {
            Bukkit.getScheduler().runTaskAsynchronously(NeteaseOrder.mainPlugin, new Runnable() {
                @Override
                public void run() {
                    sender.sendMessage("§e开始处理收货请求...");
                    NeteaseOrder.mainPlugin.api.handle((Player) sender);
                    sender.sendMessage("§a收货请求全部处理完毕!");
                }
            });
        }
        return true;
    }
}
