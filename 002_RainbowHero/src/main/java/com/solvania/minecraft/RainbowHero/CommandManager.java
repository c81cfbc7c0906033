/*
 * Handles the plugin's command by the first argument, using a chain of independent if blocks
 * rather than else-if, so only the block whose name matches does anything. help, herogui and join
 * are open to any sender. reload, list, qs, create, createset and set need the RainbowHero.admin
 * permission. createset collects arena build parameters in the shared ArenaCreateHelper.Map, which
 * create later reads to build an arena. set writes straight into the global config and saves it.
 */
package com.solvania.minecraft.RainbowHero;

import com.solvania.minecraft.RainbowHero.arena.ArenaCreateHelper;
import com.solvania.minecraft.RainbowHero.arena.ArenaManager;
import com.solvania.minecraft.RainbowHero.arena.ArenaTeam;
import com.solvania.minecraft.RainbowHero.arena.ArenaType;
import com.solvania.minecraft.RainbowHero.arena.GameArena;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandManager {
    public static boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments only the help hint is sent, and the method returns before args[0] is
        // read.
        if (args.length==0) {
            sender.sendMessage("§c/"+label+" help"+" 查阅帮助");
            return true;
        }
        if(args[0].equalsIgnoreCase("help")) {
            sender.sendMessage("§ajoin (世界名) (玩家名字) (队伍)");
            sender.sendMessage("§ecreate 搭建游戏世界");
            sender.sendMessage("§bcreateset 设定各项搭建参数");
            sender.sendMessage("§bset 各项插件全局设定");
            sender.sendMessage("§blist 对局列表");
            sender.sendMessage("§bherogui 选择英雄");
            sender.sendMessage("§creload 重载插件");
        }
        // Only a Player sender gets the hero GUI; any other sender gets no reply.
        if(args[0].equalsIgnoreCase("herogui") && sender instanceof Player) {
            HeroManager.openGUI((Player)sender);
        }
        if(args[0].equalsIgnoreCase("join")) {
            // Naming a player (three or four arguments) needs admin permission; a non-admin is
            // dropped without a message.
            if(args.length>2 && !sender.hasPermission("RainbowHero.admin")) {
                return true;
            }
            // The arena is checked here, so the getGameArena call in each case below is non-null.
            // A bare "join" or more than four arguments matches no case and does nothing.
            if(args.length>1 && ArenaManager.getGameArena(args[1])==null) {
                sender.sendMessage("§c对局不存在：" + args[1]);
                return true;
            }
            switch (args.length) {
                case 2 -> {
                    // The sender joins itself. The confirmation is sent only when joinPlayer
                    // returns true.
                    if(ArenaManager.getGameArena(args[1]).joinPlayer((Player) sender)) {
                        sender.sendMessage("§a加入了对局：" + args[1]);
                    }
                }
                case 3 -> {
                    // Bukkit.getPlayer looks up the named player among those online.
                    if(ArenaManager.getGameArena(args[1]).joinPlayer(Bukkit.getPlayer(args[2]))) {
                        sender.sendMessage(args[2] + "§a加入了对局：" + args[1]);
                    }
                }
                case 4 -> {
                    // The team argument must match an ArenaTeam constant name exactly, case
                    // included, unlike the subcommand names, which ignore case.
                    if(ArenaManager.getGameArena(args[1]).joinPlayer(Bukkit.getPlayer(args[2]), ArenaTeam.valueOf(args[3]))) {
                        sender.sendMessage(args[2] + "§a加入了对局：" + args[1] + "§r:" + ArenaTeam.valueOf(args[3]).getChineseName());
                    }
                }
            }
        }
        if(sender.hasPermission("RainbowHero.admin")) {
            if(args[0].equalsIgnoreCase("reload")) {
                // Disable runs before enable because onDisable unregisters every listener and
                // cancels every task. Running onEnable first would leave the old listeners
                // registered next to the new ones that HeroManager.init registers.
                RainbowHero.MainPlugin.onDisable();
                RainbowHero.MainPlugin.onEnable();
                sender.sendMessage("§a重载完成!");
            }
            if(args[0].equalsIgnoreCase("list")) {
                sender.sendMessage("§3加载对局列表：");
                for (GameArena arena : ArenaManager.getArenas()) {
                    // Each line shows the world name, the arena type, the state, and the current
                    // player count over the type's total player limit.
                    sender.sendMessage("§a>>> §d" + arena.WorldName + "§r/§6" + arena.GameArenaType + "§r---" + arena.getState().getChineseName() + "§r---§c" + arena.getPlayerList().size() + "§r/§a" + arena.GameArenaType.getTotalPlayerLimit());
                }
            }
            // Each createset step is run through player.chat, as if the player had typed it. Every
            // point set here therefore gets the player's current location: the spawn points, the
            // lobby, one merchant point and one target point all end up at the same spot.
            if(args[0].equalsIgnoreCase("qs")) {
                Player player = (Player) sender;
                player.chat("/rh createset worldname");
                player.chat("/rh createset GameArenaType PVP3V3");
                player.chat("/rh createset AttackTeamSpawnPoint");
                player.chat("/rh createset DefenseTeamSpawnPoint");
                player.chat("/rh createset LobbyPoint");
                player.chat("/rh createset addMerchantPoint");
                player.chat("/rh createset SoilderSpawnPeriodSecond 5");
                player.chat("/rh createset SoilderSpawnCount 5");
                player.chat("/rh createset HoldSecond 300");
                player.chat("/rh createset addTargetPoint");
            }
            if(args[0].equalsIgnoreCase("create")) {
                // create builds the arena from whatever has been collected in
                // ArenaCreateHelper.Map; the success message asks for a plugin reload before the
                // arena takes effect.
                if(ArenaCreateHelper.create()) {
                    sender.sendMessage("§a创建成功!重载插件即可生效!");
                }
                else {
                    sender.sendMessage("§c创建失败,请查阅后台输出信息.");
                }
            }
            if(args[0].equalsIgnoreCase("createset")) {
                // With no key given, the available keys are listed and nothing is changed.
                if(args.length==1) {
                    sender.sendMessage("WorldName 设定世界");
                    sender.sendMessage("GameArenaType [PVP3V3/PVP6V6]");
                    sender.sendMessage("LobbyPoint 大厅坐标");
                    sender.sendMessage("AttackTeamSpawnPoint A队出生坐标");
                    sender.sendMessage("DefenseTeamSpawnPoint B队出生坐标");
                    sender.sendMessage("addMerchantPoint 增加商人坐标");
                    sender.sendMessage("clearMerchantPoint 清空商人坐标");
                    sender.sendMessage("SoilderSpawnPeriodSecond 出兵间隔秒");
                    sender.sendMessage("SoilderSpawnCount 单次出兵数");
                    sender.sendMessage("HoldSecond 防御方坚守秒数");
                    sender.sendMessage("addTargetPoint 增加目标控制点");
                    sender.sendMessage("clearTargetPoint 清空目标控制点");
                    sender.sendMessage("addAttackTeamSoilder 增加A队小兵寻路点");
                    sender.sendMessage("addDefenseTeamSoilder 增加B队小兵寻路点");
                    return true;
                }
                // Every key below reads the issuing player's world or current location.
                Player player = (Player) sender;
                if(args[1].equalsIgnoreCase("WorldName")) {
                    // Stores only the name of the player's current world, not a location.
                    ArenaCreateHelper.Map.put("WorldName",player.getWorld().getName());
                    sender.sendMessage("§a设定就绪!");
                }
                if(args[1].equalsIgnoreCase("GameArenaType") && args.length>2) {
                    // The type must match an ArenaType constant name exactly, for example PVP3V3.
                    ArenaCreateHelper.Map.put("GameArenaType",ArenaType.valueOf(args[2]));
                    sender.sendMessage("§a设定就绪!");
                }
                if(args[1].equalsIgnoreCase("LobbyPoint")) {
                    ArenaCreateHelper.Map.put("LobbyPoint",player.getLocation());
                    sender.sendMessage("§a设定就绪!");
                }
                if(args[1].equalsIgnoreCase("AttackTeamSpawnPoint")) {
                    ArenaCreateHelper.Map.put("AttackTeamSpawnPoint",player.getLocation());
                    sender.sendMessage("§a设定就绪!");
                }
                if(args[1].equalsIgnoreCase("DefenseTeamSpawnPoint")) {
                    ArenaCreateHelper.Map.put("DefenseTeamSpawnPoint",player.getLocation());
                    sender.sendMessage("§a设定就绪!");
                }
                if(args[1].equalsIgnoreCase("addMerchantPoint")) {
                    // The list is created on the first add. Later adds append to it, so points
                    // build up until clearMerchantPoint is run.
                    if(!ArenaCreateHelper.Map.containsKey("MerchantPoints")) {
                        ArenaCreateHelper.Map.put("MerchantPoints", new ArrayList<Location>());
                    }
                    List<Location> locs = (List<Location>) ArenaCreateHelper.Map.get("MerchantPoints");
                    locs.add(player.getLocation());
                    sender.sendMessage("§a设定就绪!");
                }
                if(args[1].equalsIgnoreCase("addAttackTeamSoilder")) {
                    if(!ArenaCreateHelper.Map.containsKey("SoilderPathPoints")) {
                        // Both teams share one SoilderPathPoints map. computeIfAbsent creates each
                        // team's list on first use, and points stay in the order they were added.
                        ArenaCreateHelper.Map.put("SoilderPathPoints", new HashMap<ArenaTeam,List<Location>>());
                    }
                    HashMap<ArenaTeam,List<Location>> map = (HashMap<ArenaTeam, List<Location>>) ArenaCreateHelper.Map.get("SoilderPathPoints");
                    map.computeIfAbsent(ArenaTeam.AttackTeam, team -> new ArrayList<>()).add(player.getLocation());
                    sender.sendMessage("§a成功添加!");
                }
                if(args[1].equalsIgnoreCase("addDefenseTeamSoilder")) {
                    if(!ArenaCreateHelper.Map.containsKey("SoilderPathPoints")) {
                        ArenaCreateHelper.Map.put("SoilderPathPoints", new HashMap<ArenaTeam,List<Location>>());
                    }
                    HashMap<ArenaTeam,List<Location>> map = (HashMap<ArenaTeam, List<Location>>) ArenaCreateHelper.Map.get("SoilderPathPoints");
                    map.computeIfAbsent(ArenaTeam.DefenseTeam, team -> new ArrayList<>()).add(player.getLocation());
                    sender.sendMessage("§a成功添加!");
                }
                if(args[1].equalsIgnoreCase("clearMerchantPoint")) {
                    // Clearing also creates the empty list if it is missing, so the key exists
                    // afterwards.
                    if(!ArenaCreateHelper.Map.containsKey("MerchantPoints")) {
                        ArenaCreateHelper.Map.put("MerchantPoints", new ArrayList<Location>());
                    }
                    List<Location> locs = (List<Location>) ArenaCreateHelper.Map.get("MerchantPoints");
                    locs.clear();
                    sender.sendMessage("§a设定就绪!");
                }
                if(args[1].equalsIgnoreCase("addTargetPoint")) {
                    if(!ArenaCreateHelper.Map.containsKey("TargetPoints")) {
                        ArenaCreateHelper.Map.put("TargetPoints", new ArrayList<Location>());
                    }
                    List<Location> locs = (List<Location>) ArenaCreateHelper.Map.get("TargetPoints");
                    locs.add(player.getLocation());
                    sender.sendMessage("§a设定就绪!");
                }
                if(args[1].equalsIgnoreCase("clearTargetPoint")) {
                    if(!ArenaCreateHelper.Map.containsKey("TargetPoints")) {
                        ArenaCreateHelper.Map.put("TargetPoints", new ArrayList<Location>());
                    }
                    List<Location> locs = (List<Location>) ArenaCreateHelper.Map.get("TargetPoints");
                    locs.clear();
                    sender.sendMessage("§a设定就绪!");
                }
                // The pattern allows an optional minus sign, so "-5" is stored. Non-numeric input
                // such as "5s" is ignored without a reply.
                if(args[1].equalsIgnoreCase("SoilderSpawnPeriodSecond") && args.length>2 && args[2].matches("-?\\d+")) {
                    ArenaCreateHelper.Map.put("SoilderSpawnPeriodSecond", Integer.parseInt(args[2]));
                    sender.sendMessage("§a设定就绪!");
                }
                if(args[1].equalsIgnoreCase("SoilderSpawnCount") && args.length>2 && args[2].matches("-?\\d+")) {
                    ArenaCreateHelper.Map.put("SoilderSpawnCount", Integer.parseInt(args[2]));
                    sender.sendMessage("§a设定就绪!");
                }
                if(args[1].equalsIgnoreCase("HoldSecond") && args.length>2 && args[2].matches("-?\\d+")) {
                    ArenaCreateHelper.Map.put("HoldSecond", Integer.parseInt(args[2]));
                }
            }
            if(args[0].equalsIgnoreCase("set")) {
                if(args.length==1) {
                    sender.sendMessage("MainLobbyPoint 设定游戏总大厅的位置");
                    return true;
                }
                Player player = (Player) sender;
                if(args[1].equalsIgnoreCase("MainLobbyPoint")) {
                    // Unlike createset, which only collects values, this writes to the global
                    // config and saves the file at once.
                    GlobalConfigManager.config.set("MainLobbyPoint",player.getLocation());
                    GlobalConfigManager.save();
                    sender.sendMessage("§a设定就绪!");
                }
            }
        }
        // Every path returns true, so Bukkit never prints the command's usage text.
        return true;
    }
}
