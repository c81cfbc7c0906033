/*
 * Loads config.yml from the plugin's data folder and creates the file and its folders when they
 * are absent. If the stored version is not 102, the api, both kick messages and gameId are written
 * with their defaults and saved, replacing any earlier values of those keys. A new empty file also
 * gets these defaults, because getInt gives 0 for a missing key. The public config field is what
 * the packet listener reads.
 */
package com.solvania.minecraft.neteaseencryption;

import com.solvania.minecraft.neteaseencryption.bungee.NeteaseEncryption;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class ConfigManager {

    private File configFile;
    private ConfigurationProvider yamlLoader;
    public Configuration config;

    public ConfigManager() {
        try {
            configFile = new File(NeteaseEncryption.mainPlugin.getDataFolder(), "config.yml");
            if (!configFile.exists()) {
                configFile.getParentFile().mkdirs();
                try {
                    configFile.createNewFile();
                } catch (IOException ex) {
                    Logger.getLogger(ConfigManager.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            yamlLoader = ConfigurationProvider.getProvider(YamlConfiguration.class);
            config = yamlLoader.load(configFile);
            // The 102 checked here and the 102 written below must match, or every start rewrites
            // the file.
            if (config.getInt("version") != 102) {
                config.set("version", 102);
                config.set("api", "http://x19authexpr.nie.netease.com/check");
                config.set("KickMessage.deny", "网易认证失败: 网易返回的认证结果是拒绝\n§e请尝试重启您的游戏客户端");
                config.set("KickMessage.error", "网易认证失败: 无法从服务端连接到网易认证服务器\n§e请尝试重启您的游戏客户端");
                config.set("gameId", "YOUR_GAME_ID");
                yamlLoader.save(config, configFile);
            }
        } catch (IOException ex) {
            // A failed load is only logged, and config then stays null.
            Logger.getLogger(ConfigManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
