/*
 * Handles /aat on Sponge: parses the words, shows help to anyone, and for admins turns on auto
 * update, reloads config and modules, and edits restrict mode's registered names and count. Each
 * word is tested with its own if, so unknown words do nothing and every path reports success.
 */
package com.solvania.minecraft.antiattack.sponge;

import com.solvania.minecraft.antiattack.sponge.listener.SPRestrictMode;

import org.spongepowered.api.Sponge;
import org.spongepowered.api.command.CommandCallable;
import org.spongepowered.api.command.CommandResult;
import org.spongepowered.api.command.CommandSource;
import org.spongepowered.api.text.Text;

/**
 * /aat, as BCCommandManager's words that apply to Sponge: help for everyone, the others with
 * AntiAttack.admin.
 */
public class SPCommandManager implements CommandCallable {
    private static SPCommandManager Instance;

    public static void init() {
        Instance = new SPCommandManager();
        Sponge.getCommandManager().register(AntiAttackSP.mainPlugin, Instance, "aat");
    }

    @Override
    public CommandResult process(CommandSource sender, String arguments) {
        // "".split would give one empty word, so empty input is mapped to no words and reaches the
        // hint below.
        String[] args = arguments.isEmpty() ? new String[0] : arguments.split("\\s+");
        if (args.length == 0) {
            send(sender, "§c请输入 /aat help 来查询帮助。");
            return CommandResult.success();
        }
        // Help does not return; it falls through to the admin checks, none of which match its
        // word.
        if (args[0].equalsIgnoreCase("help")) {
            send(sender, "§e---§aAntiAttackSP-V406§e---", "§b/aat help 查询插件帮助", "§b/aat reload 重载插件", "§b/aat rm 戒备模式手动操作",
                    "§aAntiAttack是一款免费的反压侧攻击插件", "§d作者：示例作者§r|§bQ群: 123456789");
        }
        if (sender.hasPermission("AntiAttack.admin")) {
            if (args[0].equalsIgnoreCase("updateOn")) {
                // Only writes the flag; SPNetworker reads it when its start-up task runs, so
                // nothing is downloaded now.
                SPConfigManager.set("AntiAttack.AutoUpdate", true);
                SPConfigManager.save();
                send(sender, "§a[AntiAttackSP]§b成功开启自动更新系统！");
            }
            if (args[0].equalsIgnoreCase("reload")) {
                // As a stop and a start: unloadModules also drops this plugin's own listeners and the
                // boardcast's task, and loadModules reads data.yml again
                AntiAttackSP.MainAAT.unloadModules();
                // Saves the names registered since the last save before loadModules reads data.yml
                // again, so they are not lost.
                AntiAttackSP.MainAAT.saveData();
                // Config comes first, so the modules built by loadModules and the boardcast read
                // the new values.
                SPConfigManager.init();
                AntiAttackSP.MainAAT.loadModules();
                SPBoardcastManager.init();
                Sponge.getEventManager().registerListeners(AntiAttackSP.mainPlugin, AntiAttackSP.MainAAT);
                Sponge.getServer().getBroadcastChannel().send(Text.of("§a§l[AntiAttack-SP]§c配置已经重载！"));
            }
            if (args[0].equalsIgnoreCase("rm")) {
                // With no sub-word, or add/remove without a name, only the sub-word list is shown;
                // this also keeps args[2] in range below.
                if (args.length == 1 || args.length == 2 && (args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove"))) {
                    send(sender, "§e后置参数:", "§badd <玩家名字> 填入记录单", "§bremove <玩家名字> 移出记录单", "§bopen 立即开启戒备模式", "§bstop 立即关闭戒备模式");
                    return CommandResult.success();
                }
                if (args[1].equalsIgnoreCase("add")) {
                    // These are the names SPRestrictMode exempts; they match by exact string.
                    SPDataManager.RegisteredPlayers.add(args[2]);
                    send(sender, "§a已将ID-" + args[2] + "填入记录单!");
                }
                if (args[1].equalsIgnoreCase("remove")) {
                    SPDataManager.RegisteredPlayers.remove(args[2]);
                    send(sender, "§a已将ID-" + args[2] + "移出记录单!");
                }
                if (args[1].equalsIgnoreCase("open")) {
                    // Twice the deny threshold: with Deny 5 the count becomes 10, so the next
                    // unregistered login makes it 11 and is refused. The 5-second decay then takes
                    // it to 5 and then 0, unless more logins raise it.
                    SPRestrictMode.Instance.TimerNewJoinCount = SPRestrictMode.RestrictModeTimerCountLimit * 2;
                    Sponge.getServer().getBroadcastChannel().send(Text.of("§b[AntiAttack-SP]§c戒备模式开启，服务器已被加固！"));
                }
                if (args[1].equalsIgnoreCase("stop")) {
                    SPRestrictMode.Instance.TimerNewJoinCount = 0;
                    Sponge.getServer().getBroadcastChannel().send(Text.of("§b[AntiAttack-SP]§c戒备模式现已关闭！"));
                }
            }
        }
        return CommandResult.success();
    }

    private static void send(CommandSource sender, String... lines) {
        for (String line : lines) {
            sender.sendMessage(Text.of(line));
        }
    }
}
