/*
 * Loads data.yml through BCConfigManager.YamlLoader into a Configuration and copies its
 * RegisteredPlayers list into a list that other code reads and changes; save() writes that list
 * back. init creates the file and its folders when missing, so the first run loads an empty file.
 */
package com.solvania.minecraft.antiattack.bungeecord;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.config.Configuration;

/**
 * Keeps data.yml in the data folder: the names of the registered players. The first run is the one
 * whose file has no list yet.
 */
public class BCDataManager {
    private static File DataFile;
    private static Configuration data;
    /**
     * A CopyOnWriteArrayList, so a loop over it reads a snapshot while other threads add names.
     */
    public static List<String> RegisteredPlayers;
    public static boolean isFirstTime;

    public static void init() {
        DataFile = new File(AntiAttackBC.mainPlugin.getDataFolder(), "data.yml");
        if (!DataFile.exists())
            try {
                DataFile.getParentFile().mkdirs();
                DataFile.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(BCDataManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        try {
            data = BCConfigManager.YamlLoader.load(DataFile);
        } catch (IOException ex) {
            Logger.getLogger(BCDataManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Computed before anything is saved; the save below writes the key, empty list included,
        // so the next start reads false.
        isFirstTime = !data.contains("RegisteredPlayers");
        RegisteredPlayers = new CopyOnWriteArrayList<>(data.getStringList("RegisteredPlayers"));
        if (isFirstTime) {
            AntiAttackBC.mainPlugin.getLogger().info("第一次运行AntiAttack?戒备模式将在下次启动时生效");
            save();
        }
    }

    public static void save() {
        data.set("RegisteredPlayers", RegisteredPlayers);
        try {
            BCConfigManager.YamlLoader.save(data, DataFile);
        } catch (IOException ex) {
            Logger.getLogger(BCDataManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
