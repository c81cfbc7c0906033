/*
 * Loads config.yml from the plugin's data folder. When its Versioning is below 406, it adds each
 * default from TotalData that the file lacks, stamps 406 and saves, keeping the values already in
 * the file.
 */
package com.solvania.minecraft.antiattack.bukkit;

import com.solvania.minecraft.antiattack.common.TotalData;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;

public class BKConfigManager {
    public static YamlConfiguration config;

    public static void init() {
        File configFile = new File(AntiAttackBK.mainPlugin.getDataFolder(), "config.yml");
        config = YamlConfiguration.loadConfiguration(configFile);
        // A missing file loads as empty, so Versioning reads 0 and every default is written.
        if (config.getInt("Versioning") < 406) {
            TotalData.defaultConfigMap.forEach((path, value) -> {
                if (!config.contains(path))
                    config.set(path, value);
            });
            config.set("Versioning", 406);
            try {
                config.save(configFile);
            } catch (IOException ex) {
                Logger.getLogger(BKConfigManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
