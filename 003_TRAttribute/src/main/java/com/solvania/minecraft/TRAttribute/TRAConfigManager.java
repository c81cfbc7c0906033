/*
 * Loads GobalConfig.yml from the plugin folder, writes defaults when its Version is not 200, and
 * exposes the marker characters, damage result modes and per-attribute file paths. Construction
 * reads TRAttribute.MainPlugin, including in a field initializer, so MainPlugin must be set first.
 * The static AttributeList and GobalRangeChar hold what the latest construction read.
 */
package com.solvania.minecraft.TRAttribute;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;

public class TRAConfigManager {

    private File AttributeConfigFolder;
    private File GobalConfigFile = new File(TRAttribute.MainPlugin.getDataFolder(), "GobalConfig.yml");
    public final YamlConfiguration GobalConfig;
    
    //常配置
    public final String RangeChar;
    public final String MultiplyChar;
    public final String RateChar;
    //旧版本属性表: Attributes.<属性名> 为其文字列表
    public static List<String> AttributeList = new ArrayList<>();
    public static String GobalRangeChar;


    public TRAConfigManager() {
        if (!GobalConfigFile.exists()) {
            GobalConfigFile.getParentFile().mkdirs();
            try {
                GobalConfigFile.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(TRAConfigManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        GobalConfig = YamlConfiguration.loadConfiguration(GobalConfigFile);
        // A missing Version reads as 0, so a new empty file gets the defaults. The defaults
        // overwrite these keys but leave others, such as Attributes, in place.
        if (GobalConfig.getInt("Version") != 200) {
            GobalConfig.set("Version", 200);
            GobalConfig.set("DamageResultMode.*", DamageResultMode.KEEP.name());
            GobalConfig.set("DamageResultMode.RESET_ENTITY_NAME", DamageResultMode.RESET.name());
            GobalConfig.set("DamageResultMode.KEEP_ENTITY_NAME", DamageResultMode.KEEP.name());
            GobalConfig.set("CacheClearTickPeriod", 20);
            GobalConfig.set("RangeChar", "~");
            GobalConfig.set("MultiplyChar", "*");
            GobalConfig.set("RateChar", "%");
            try {
                GobalConfig.save(GobalConfigFile);
            } catch (IOException ex) {
                Logger.getLogger(TRAConfigManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        RangeChar = GobalConfig.getString("RangeChar");
        MultiplyChar = GobalConfig.getString("MultiplyChar");
        RateChar = GobalConfig.getString("RateChar");
        GobalRangeChar = RangeChar;
        // AttributeList keeps its previous value when there is no Attributes section.
        if (GobalConfig.getConfigurationSection("Attributes") != null) {
            AttributeList = new ArrayList<>(GobalConfig.getConfigurationSection("Attributes").getKeys(false));
        }
        
        AttributeConfigFolder = new File(TRAttribute.MainPlugin.getDataFolder(), "AttributeConfig");
        if (!AttributeConfigFolder.exists()) {
            AttributeConfigFolder.mkdirs();
        }
    }

    /**
     * Looks up DamageResultMode.<et> and falls back to the * entry, so with defaults
     * RESET_ENTITY_NAME gives RESET and any other name gives KEEP. valueOf throws
     * IllegalArgumentException for a stored value other than KEEP or RESET.
     */
    public DamageResultMode getDamageResultMode(String et) {
        if (GobalConfig.contains("DamageResultMode." + et)) {
            return DamageResultMode.valueOf(GobalConfig.getString("DamageResultMode." + et));
        }
        return DamageResultMode.valueOf(GobalConfig.getString("DamageResultMode.*"));
    }

    /**
     * Returns the list under Attributes.<attribute>, which Bukkit's getStringList makes empty when
     * absent.
     */
    public static List<String> getAttributeText(String attribute) {
        return TRAttribute.MainPlugin.getConfigManager().GobalConfig.getStringList("Attributes." + attribute);
    }

    public File getGobalConfigFile() {
        return GobalConfigFile;
    }

    /**
     * Returns only the path; AttributeManager.loadAttribute creates the file when it is missing.
     */
    public File getAttributeConfigFile(String id) {
        return new File(AttributeConfigFolder, id + ".yml");
    }

}
