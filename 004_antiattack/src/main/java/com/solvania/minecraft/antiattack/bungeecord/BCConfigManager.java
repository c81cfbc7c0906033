/*
 * Loads config.yml from the plugin data folder, creating an empty file first if it is missing.
 * When Versioning is below 406, every path from TotalData.defaultConfigMap that is not already set
 * is added, Versioning is stamped as 406 and the file is saved. The result is held in the static
 * config field, along with the Debug flag. init depends on AntiAttackBC.mainPlugin having been
 * set.
 */
package com.solvania.minecraft.antiattack.bungeecord;

import com.solvania.minecraft.antiattack.common.TotalData;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class BCConfigManager {
    private static File ConfigFile;
    public static Configuration config;
    public static ConfigurationProvider YamlLoader;
    public static boolean isDebugMode;

    public static void init() {
        ConfigFile = new File(AntiAttackBC.mainPlugin.getDataFolder(), "config.yml");
        if (!ConfigFile.exists())
            try {
                // The data folder is created along with the file, because it may not exist on
                // first start.
                ConfigFile.getParentFile().mkdirs();
                ConfigFile.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(BCConfigManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        BCConfigManager.YamlLoader = ConfigurationProvider.getProvider(YamlConfiguration.class);
        try {
            BCConfigManager.config = BCConfigManager.YamlLoader.load(ConfigFile);
            // A missing Versioning reads as 0, so a new empty file always receives the defaults.
            if (config.getInt("Versioning")<406) {
                setDefaultConfig();
                config.set("Versioning", 406);
                save();
            }
        } catch (IOException ex) {
            Logger.getLogger(BCConfigManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        BCConfigManager.isDebugMode = BCConfigManager.config.getBoolean("Debug");
    }
    
    /**
     * If filling in the defaults throws, the loaded config is replaced by an empty Configuration
     * and the defaults are applied again from scratch.
     */
    private static void setDefaultConfig() {
        try {
            TotalData.defaultConfigMap.keySet().forEach((path) -> {
                setDefaultPath(path, TotalData.defaultConfigMap.get(path));
            });
        } catch (Exception ex) {
            BCConfigManager.config=new Configuration();
            setDefaultConfig();
        }
    }

    /**
     * Only absent paths are written, so values the user has already set are kept.
     */
    private static void setDefaultPath(String path, Object value) {
        if (!config.contains(path))
            config.set(path, value);
    }

    /**
     * Writes the in-memory config back to config.yml; I/O errors are logged, not thrown.
     */
    public static void save() {
        try {
            BCConfigManager.YamlLoader.save(BCConfigManager.config, BCConfigManager.ConfigFile);
        } catch (IOException ex) {
            Logger.getLogger(BCConfigManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
