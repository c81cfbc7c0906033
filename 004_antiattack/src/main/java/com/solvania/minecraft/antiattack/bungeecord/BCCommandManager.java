/*
 * Handles the proxy command /aat. Anyone may run help, while the other subcommands run only for
 * senders with AntiAttack.admin. Each subcommand is tested with its own if, so a name that matches
 * none produces no reply. The subcommands act directly on static state and public fields:
 * packetTrack on the flood module, the new-join counter on restrict mode, the registered-player
 * list in BCDataManager, and the config.
 */
package com.solvania.minecraft.antiattack.bungeecord;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;

public class BCCommandManager extends Command {
    private static BCCommandManager Instance;

    /**
     * Called from onEnable; it creates the single instance and registers it with the proxy.
     */
    public static void init() {
        Instance = new BCCommandManager();
        AntiAttackBC.mainPlugin.getProxy().getPluginManager().registerCommand(AntiAttackBC.mainPlugin, Instance);
    }

    public BCCommandManager() {
        // No permission is given here; execute checks AntiAttack.admin itself.
        super("aat");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (args.length == 0) {
            sender.sendMessage(new TextComponent("§c" + "请输入 /aat help 来查询帮助。"));
        } else {
            // Help is printed before any permission check, so every sender can see it.
            if (args[0].equalsIgnoreCase("help")) {
                sender.sendMessage(new TextComponent("§e" + "---§a" + "AntiAttackBC-V406§e---"));
                sender.sendMessage(new TextComponent("§b" + "/aat help " + "查询插件帮助"));
                sender.sendMessage(new TextComponent("§b" + "/aat reload " + "重载插件"));
                sender.sendMessage(new TextComponent("§b" + "/aat rm " + "戒备模式手动操作"));
                sender.sendMessage(new TextComponent("§b" + "/aat packetTrack (*/玩家) " + "包追踪所有/限定"));
                sender.sendMessage(new TextComponent("§a" + "AntiAttack是一款免费的反压侧攻击插件"));
                sender.sendMessage(new TextComponent("§d" + "作者：示例作者" + "§r|§b" + "Q群: 123456789"));
            }
            if (sender.hasPermission("AntiAttack.admin")) {
                if (args[0].equalsIgnoreCase("packetTrack"))
                    if (args.length == 2) {
                        AntiAttackBC.mainPlugin.antiPacketFloodAttack.packetTrack = args[1];
                        sender.sendMessage(new TextComponent("§a" + "包追踪器已经启动,目标 " + args[1]));
                    } else {
                        AntiAttackBC.mainPlugin.antiPacketFloodAttack.packetTrack = null;
                        sender.sendMessage(new TextComponent("§a" + "包追踪器已经关闭"));
                    }
                if (args[0].equalsIgnoreCase("updateOn")) {
                    // The flag is written back to config.yml at once through BCConfigManager.save.
                    BCConfigManager.config.set("AntiAttack.AutoUpdate", true);
                    BCConfigManager.save();
                    sender.sendMessage(new TextComponent("§a"+"[AntiAttackBC]"+"§b"+"成功开启自动更新系统！"));
                }
                if (args[0].equalsIgnoreCase("reload")) {
                    // Reloads by running the full disable and enable cycle, which reads config.yml
                    // again and rebuilds every module.
                    AntiAttackBC.mainPlugin.onDisable();
                    AntiAttackBC.mainPlugin.onEnable();
                    ProxyServer.getInstance().broadcast(new TextComponent("§a§l"+"[AntiAttack-BC]"+"§c"+"配置已经重载！"));
                }
                if (args[0].equalsIgnoreCase("rm")) {
                    // && binds tighter than ||, so usage is shown for "rm" alone or for "rm add"
                    // or "rm remove" without a name. "/aat rm add Steve" goes on to add Steve.
                    if (args.length==1 || args.length==2 && (args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove"))) {
                        sender.sendMessage(new TextComponent("§e"+"后置参数:"));
                        sender.sendMessage(new TextComponent("§b"+"add <玩家名字> "+"填入记录单"));
                        sender.sendMessage(new TextComponent("§b"+"remove <玩家名字> "+"移出记录单"));
                        sender.sendMessage(new TextComponent("§b"+"open "+"立即开启戒备模式"));
                        sender.sendMessage(new TextComponent("§b"+"stop "+"立即关闭戒备模式"));
                        return;
                    }
                    if (args[1].equalsIgnoreCase("add")) {
                        BCDataManager.RegisteredPlayers.add(args[2]);
                        sender.sendMessage(new TextComponent("§a"+"已将ID-"+args[2]+"填入记录单!"));
                    }
                    if (args[1].equalsIgnoreCase("remove")) {
                        BCDataManager.RegisteredPlayers.remove(args[2]);
                        sender.sendMessage(new TextComponent("§a"+"已将ID-"+args[2]+"移出记录单!"));
                    }
                    if (args[1].equalsIgnoreCase("open")) {
                        // "open" sets the new-join counter to twice RestrictModeTimerCountLimit;
                        // "stop" sets it back to zero. Both broadcast to all players.
                        AntiAttackBC.mainPlugin.restrictMode.TimerNewJoinCount=AntiAttackBC.mainPlugin.restrictMode.RestrictModeTimerCountLimit*2;
                        ProxyServer.getInstance().broadcast(new TextComponent("§b"+"[AntiAttack-BC]"+"§c"+"戒备模式开启，服务器已被加固！"));
                    }
                    if (args[1].equalsIgnoreCase("stop")) {
                        AntiAttackBC.mainPlugin.restrictMode.TimerNewJoinCount=0;
                        ProxyServer.getInstance().broadcast(new TextComponent("§b"+"[AntiAttack-BC]"+"§c"+"戒备模式现已关闭！"));
                    }
                }
            }
        }
    }
}
