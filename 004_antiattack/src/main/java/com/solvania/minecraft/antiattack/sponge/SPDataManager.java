/*
 * Keeps persistent plugin data in config/AntiAttack/data.yml, chiefly the RegisteredPlayers name
 * list that other classes read and change through the public static field. init loads the file,
 * seeds the list from the server's profile cache on the first run, and binds the field to the list
 * held in the data map. save copies the field back into the map and rewrites the whole file. init
 * must run before save, get or set, and it needs the server and AntiAttackSP.mainPlugin to be
 * available.
 */
package com.solvania.minecraft.antiattack.sponge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.spongepowered.api.Sponge;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class SPDataManager {

    private static Yaml yamlLoader;
    private static File DataFile;
    private static LinkedHashMap<String, Object> data;
    /**
     * Player names held as plain strings; after init this is the same list object stored in the
     * data map under RegisteredPlayers.
     */
    public static List<String> RegisteredPlayers;

    public static void init() {
        DumperOptions dumperoptions = new DumperOptions();
        dumperoptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        yamlLoader = new Yaml(dumperoptions);
        DataFile = new File("config" + File.separator + "AntiAttack", "data.yml");
        if (!DataFile.exists()) {
            DataFile.getParentFile().mkdirs();
            try {
                DataFile.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(SPDataManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(DataFile);
            // An empty or newly created file loads as null, and the next check turns it into an
            // empty map.
            data = (LinkedHashMap<String, Object>) yamlLoader.load(is);
            if (data == null) {
                data = new LinkedHashMap<>();
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(SPDataManager.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                is.close();
            } catch (IOException ex) {
                Logger.getLogger(SPDataManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // A missing RegisteredPlayers key is treated as the first run.
        if (data.get("RegisteredPlayers") == null) {
            AntiAttackSP.mainPlugin.getLogger().info("第一次运行AntiAttack?正在初始化数据...");
            AntiAttackSP.mainPlugin.getLogger().info("这可能会花上很长时间,请耐心等待...");
            RegisteredPlayers = new ArrayList<>();
            // Seeds the list with the name of every profile in the server's profile cache.
            Sponge.getServer().getGameProfileManager().getCache().getProfiles().forEach(gp -> {
                RegisteredPlayers.add(gp.getName().get());
            });
            AntiAttackSP.mainPlugin.getLogger().info("总计初始化了" + Sponge.getServer().getGameProfileManager().getCache().getProfiles().size() + "个玩家档案");
            // save stores the new list in the data map, so the read below returns that same list.
            save();
        }
        // On later runs this is the list loaded from YAML, and any change to it alters what the
        // next save writes.
        RegisteredPlayers = (List<String>) get("RegisteredPlayers");
    }

    /**
     * Copies the current RegisteredPlayers field into the map before writing, so the field, not
     * the map, decides what is saved; reassigning the field is picked up as well.
     */
    public static void save() {
        set("RegisteredPlayers", RegisteredPlayers);
        OutputStreamWriter sw = null;
        try {
            sw = new OutputStreamWriter(new FileOutputStream(DataFile), "UTF-8");
            // Writes the whole map as UTF-8 in block style, replacing the previous file contents.
            yamlLoader.dump(data, sw);
        } catch (IOException ex) {
            Logger.getLogger(SPDataManager.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                sw.close();
            } catch (IOException ex) {
                Logger.getLogger(SPDataManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Uses the same dotted-path walk as SPConfigManager.set, applied to the data map; set("x.y",
     * v) creates map "x" if it is absent and stores v under "y".
     */
    public static void set(String path, Object value) {
        LinkedHashMap<String, Object> tmap = data;
        while (path.contains(".")) {
            String tpath = path.substring(0, path.indexOf("."));
            path = path.substring(tpath.length() + 1, path.length());
            if (!tmap.containsKey(tpath)) {
                tmap.put(tpath, new LinkedHashMap<String, Object>());
            }
            tmap = (LinkedHashMap<String, Object>) tmap.get(tpath);
        }
        tmap.put(path, value);
    }

    /**
     * Returns null as soon as a path segment is missing, without creating anything.
     */
    public static Object get(String path) {
        LinkedHashMap<String, Object> tmap = data;
        while (path.contains(".")) {
            String tpath = path.substring(0, path.indexOf("."));
            path = path.substring(tpath.length() + 1, path.length());
            if (!tmap.containsKey(tpath)) {
                return null;
            }
            tmap = (LinkedHashMap<String, Object>) tmap.get(tpath);
        }
        return tmap.get(path);
    }

}
