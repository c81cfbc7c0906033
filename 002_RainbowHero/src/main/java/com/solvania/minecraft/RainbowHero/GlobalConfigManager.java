package com.solvania.minecraft.RainbowHero;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;

public class GlobalConfigManager {
    private static File ConfigFile;
    public static YamlConfiguration config;
    public static Location MainLobbyPoint;

    public static void init() {
        ConfigFile = new File(RainbowHero.MainPlugin.getDataFolder(),"config.yml");
        config = YamlConfiguration.loadConfiguration(ConfigFile);
        // MainLobbyPoint is the first world's spawn while config.yml sets none.
        MainLobbyPoint = config.contains("MainLobbyPoint") ? (Location) config.get("MainLobbyPoint") : Bukkit.getWorlds().get(0).getSpawnLocation();
    }

    /**
     * Writes config to config.yml and reads it back, so its values take effect.
     */
    public static void save() {
        try {
            config.save(ConfigFile);
        } catch (IOException ex) {
            Logger.getLogger(GlobalConfigManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        init();
    }
}
