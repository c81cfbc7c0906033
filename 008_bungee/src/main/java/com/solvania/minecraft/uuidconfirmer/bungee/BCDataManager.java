package com.solvania.minecraft.uuidconfirmer.bungee;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class BCDataManager {

    public static ConfigurationProvider YamlLoader = ConfigurationProvider.getProvider(YamlConfiguration.class);
    /**
     * This initializer reads mainPlugin, so mainPlugin must be set before this class is
     * constructed.
     */
    private File dataFile = new File(UUIDConfirmerBC.mainPlugin.getDataFolder(), "data.yml");
    public Configuration data;

    public BCDataManager() {
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            try {
                dataFile.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(BCDataManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        //获取文件
        try {
            data = YamlLoader.load(dataFile);
        } catch (IOException ex) {
            Logger.getLogger(BCDataManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public synchronized void save() {
        try {
            YamlLoader.save(data, dataFile);
        } catch (IOException ex) {
            Logger.getLogger(BCDataManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The first login under a name binds it to that UUID and writes the file at once. Later logins
     * pass only with the same UUID. Lowercasing makes "Steve" and "steve" one record. Logins run on
     * several threads, so checks and saves take turns.
     */
    public synchronized boolean check(String pn, String uuid) {
        pn = pn.toLowerCase();
        if (!data.contains("Player." + pn)) {
            data.set("Player." + pn, uuid);
            save();
        }
        return data.getString("Player." + pn).equals(uuid);
    }

}
