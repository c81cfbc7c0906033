/*
 * Handles the plugin's one command. It prints a header, then either a hint to use help when no
 * argument is given, or the help list or one module's statistics, chosen by the first argument
 * without regard to case. The counts are read live from the static Instance fields of ChunkKeeper,
 * ChunkUnloader and LoadClear, so those modules must have been initialised before any command
 * arrives. Every path returns true, so the server never prints the command's usage text.
 */
package com.solvania.minecraft.JustOptimize;

import com.solvania.minecraft.JustOptimize.Module.ChunkKeeper;
import com.solvania.minecraft.JustOptimize.Module.ChunkUnloader;
import com.solvania.minecraft.JustOptimize.Module.LoadClear;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CommandManager
{
    public static boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        sender.sendMessage("§e------§dJustOptimize§e------");
        // Returning here keeps args[0] from being read on an empty array.
        if (args.length == 0)
        {
            sender.sendMessage("§c/" + label + " help 查阅帮助");
            return true;
        }
        // These checks are separate ifs rather than else-ifs, but the names differ, so at most one
        // branch matches; an unknown subcommand gets only the header.
        if (args[0].equalsIgnoreCase("help"))
        {
            sender.sendMessage("§echunkkeeper 帮你保持了多少个区块？");
            sender.sendMessage("§echunkunloader 累积帮你卸载了多少个区块？");
            sender.sendMessage("§enokeepchunk 帮你节约了多少世界的常驻区块？");
            sender.sendMessage("§eloadclear 帮你清理了多少个实体？");
        }
        if (args[0].equalsIgnoreCase("chunkkeeper"))
        {
            // This is the current size of ChunkKeeper's map, not a running total, so it shrinks as
            // chunk scores decay.
            sender.sendMessage("§b总计有§c" + ChunkKeeper.Instance.ChunkCounter.size() + "§b个区块被保持");
            sender.sendMessage("§r这些区块会经常被玩家用到，因此不需要卸载");
            sender.sendMessage("§r避免常用区块的反复加载可以有效提升流畅度");
        }
        if (args[0].equalsIgnoreCase("chunkunloader"))
        {
            sender.sendMessage("§b累积有§a" + ChunkUnloader.Instance.Count + "§b个区块被卸载");
            sender.sendMessage("§rJustOptimize的区块卸载系统更有效地卸载区块");
            sender.sendMessage("§r避免区块过多堆积所导致的服务器负荷过高");
        }
        if (args[0].equalsIgnoreCase("nokeepchunk"))
        {
            // The figure is simply the number of worlds loaded now, not a count kept by
            // NoKeepChunk.
            sender.sendMessage("§b累积节约了§a" + Bukkit.getWorlds().size() + "§b个世界的常驻内存");
            sender.sendMessage("§r很多时候世界出生点的区块常驻是不必要的");
            sender.sendMessage("§r更何况JustOptimize自带了一个区块常驻系统");
        }
        if (args[0].equalsIgnoreCase("loadclear"))
        {
            sender.sendMessage("§b累积清理了§a" + LoadClear.Instance.Count + "§b个实体");
            sender.sendMessage("§r当区块加载时帮你清除在上面的某些实体");
            sender.sendMessage("§r这种清理生效迅速并且卓有成效");
        }
        return true;
    }
}
