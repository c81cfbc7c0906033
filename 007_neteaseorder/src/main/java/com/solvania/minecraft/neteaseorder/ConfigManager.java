/*
 * Prepares config.yml in the plugin's data folder, creating the folder and an empty file if
 * needed, and loads it as the shared YAML config that the other classes read. When the stored
 * version is anything other than 110, including a missing key read as 0, it writes the whole
 * default set and saves it, overwriting those keys.
 */
package com.solvania.minecraft.neteaseorder;

import com.solvania.minecraft.neteaseorder.object.RunnableCommand;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerialization;

public class ConfigManager {

    private final File configFile;
    public final YamlConfiguration config;

    public ConfigManager() {
        // This must run before loading, so that entries stored as RunnableCommand come back as
        // objects; the casts to List<RunnableCommand> in OrderAPI depend on it.
        ConfigurationSerialization.registerClass(RunnableCommand.class);
        configFile = new File(NeteaseOrder.mainPlugin.getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            configFile.getParentFile().mkdirs();
            try {
                configFile.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(ConfigManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        config = YamlConfiguration.loadConfiguration(configFile);
        if (config.getInt("version") != 110) {
            config.set("version", 110);
            config.set("gameid", 0L);
            config.set("key", "开发者平台>商品管理>获取签名");
            config.set("api", "http://gasproxy.mc.netease.com:60003");
            config.set("SQLManager.url", "jdbc:mysql://localhost:3306/minecraftdb");
            config.set("SQLManager.user", "root");
            config.set("SQLManager.password", "root");
            config.set("SQLManager.server_id", "common");
            // Item commands are keyed by item id, and each shipped unit of that item runs every
            // command in the list.
            config.set("ItemCommands.90027446413343740", Arrays.asList(new RunnableCommand(RunnableCommand.RunType.CONSOLE,"say %player%测试收货成功!"),new RunnableCommand(RunnableCommand.RunType.PLAYER_OP,"say 我收到货啦!")));
            config.set("AccumulateReward.Requirement.100", Arrays.asList(new RunnableCommand(RunnableCommand.RunType.CONSOLE,"say %player%已经累计充值100分啦!")));
            // This is the points per unit of the item. A player's score sums these times item_num
            // over logged orders, so 3 units here count 30.
            config.set("AccumulateReward.Score.90027446413343740",10);
            try {
                config.save(configFile);
            } catch (IOException ex) {
                Logger.getLogger(ConfigManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
