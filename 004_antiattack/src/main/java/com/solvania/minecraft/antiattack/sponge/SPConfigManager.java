/*
 * Loads config/AntiAttack/config.yml into nested ordered maps and gives static get and set access
 * by dotted paths such as "a.b.c". init must run before get, set or save, because it builds the
 * YAML instance, the file handle and the map that all three use. When the stored Versioning is
 * missing or below 406, defaults from TotalData are merged in and the file is rewritten. Otherwise
 * the file is left exactly as the user wrote it. The Debug key decides isDebugMode once, during
 * init.
 */
package com.solvania.minecraft.antiattack.sponge;

import com.solvania.minecraft.antiattack.common.TotalData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class SPConfigManager {

    private static File ConfigFile;
    private static Yaml yamlLoader;
    private static LinkedHashMap<String, Object> config;
    /**
     * Only init sets this, and only to true; it stays false when Debug is missing or false.
     */
    public static boolean isDebugMode;

    public static void init() {
        DumperOptions dumperoptions = new DumperOptions();
        // Block style writes nested maps as indented lines rather than inline braces.
        dumperoptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        yamlLoader = new Yaml(dumperoptions);
        // The path is relative to the working directory, so the file sits under config/AntiAttack
        // beside the server's other config.
        ConfigFile = new File("config" + File.separator + "AntiAttack", "config.yml");
        if (!ConfigFile.exists()) {
            ConfigFile.getParentFile().mkdirs();
            try {
                ConfigFile.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(SPConfigManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(ConfigFile);
            // An empty file loads as null, and the next check replaces it with an empty map so set
            // and get still work.
            config = (LinkedHashMap<String, Object>) yamlLoader.load(is);
            if (config == null) {
                config = new LinkedHashMap<>();
            }
            // Missing or older config version: write the current defaults
            if (!config.containsKey("Versioning") || (int) get("Versioning") < 406) {
                set("Versioning", 406);
                // Keys missing from the file get their default; user values are kept.
                setDefaultConfig();
                save();
            }
        } catch (IOException ex) {
            Logger.getLogger(SPConfigManager.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                is.close();
            } catch (IOException ex) {
                Logger.getLogger(SPConfigManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The null check lets a config without Debug leave debug mode off instead of failing on
        // the unboxing cast.
        if (get("Debug") != null && (boolean) get("Debug")) {
            isDebugMode = true;
        }
    }

    public static void save() {
        OutputStreamWriter sw = null;
        try {
            sw = new OutputStreamWriter(new FileOutputStream(ConfigFile), "UTF-8");
            // Dumps the whole map, so the file is fully rewritten and any comments a user added to
            // it are not kept.
            yamlLoader.dump(config, sw);
        } catch (IOException ex) {
            Logger.getLogger(SPConfigManager.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                sw.close();
            } catch (IOException ex) {
                Logger.getLogger(SPConfigManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private static void setDefaultPath(String path, Object value) {
        if (get(path) == null)
            set(path, value);
    }

    /**
     * Walks the dotted path one segment at a time and creates missing intermediate maps. For
     * "a.b.c" it creates or enters map "a", then "b", then stores the value under "c", overwriting
     * any existing value.
     */
    public static void set(String path, Object value) {
        LinkedHashMap<String, Object> tmap = config;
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
     * Uses the same walk as set but only reads. A missing segment yields null instead of creating
     * a map, so get("a.b") on an empty config returns null.
     */
    public static Object get(String path) {
        LinkedHashMap<String, Object> tmap = config;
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

    /**
     * SnakeYAML returns whole numbers that fit an int as Integer and larger ones as Long, so an
     * Integer is widened here; 5 in the file comes back as 5L.
     */
    public static long getLong(String path) {
        Object getted = get(path);
        if (getted instanceof Integer) {
            return (int) get(path);
        } else {
            return (long) getted;
        }
    }

    /**
     * Applies each default through setDefaultPath, so only keys whose value is absent or null are
     * filled.
     */
    private static void setDefaultConfig() {
        TotalData.defaultConfigMap.keySet().forEach(k -> {
            setDefaultPath(k, TotalData.defaultConfigMap.get(k));
        });
    }

}
