/*
 * Keeps the table of enabled TAttribute instances and turns item description lines into their
 * values. loadAttribute reads or creates a per-id YAML file, lets a TAttributeLoadEvent cancel the
 * load, then stores, enables, registers and schedules the attribute. unloadAttribute calls
 * onDisable and drops the attribute from the table. loginTexts hands each line to the enabled
 * attributes, parses numbers through solveNumber and gives each attribute its values for one
 * entity and plugin. init must run first, because the static Instance and ConfigManager are set
 * only there and the parsing reads ConfigManager's marker characters.
 */
package com.solvania.minecraft.TRAttribute;

import com.solvania.minecraft.TRAttribute.event.TAttributeLoadEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.Plugin;

public class AttributeManager {

    /**
     * 配置管理器
     */
    private static TRAConfigManager ConfigManager;
    /**
     * 已加载属性表
     */
    private HashMap<String, TAttribute> EnabledAttributes = new HashMap<>();

    /**
     * 实例
     */
    public static AttributeManager Instance;
    /**
     * Used by solveNumber to pick a random value inside a range such as 10~20.
     */
    private static Random random = new Random();

    /**
     * Reads TRAttribute.MainPlugin.getConfigManager(), so the plugin's config manager must already
     * be built, as TRAttribute.onEnable ensures.
     */
    public static void init() {
        Instance = new AttributeManager();
        ConfigManager = TRAttribute.MainPlugin.getConfigManager();
    }

    /**
     * 加载属性
     *
     * @param attr 属性实例
     * @return 是否成功加载
     */
    public boolean loadAttribute(TAttribute attr) {
        // The id is the class's simple name, so two instances of one class share a config file,
        // and the later load replaces the earlier one in the table.
        return loadAttribute(attr.getClass().getSimpleName(), attr);
    }

    /**
     * 加载属性
     *
     * @param id 属性ID
     * @param attr 属性实例
     * @return 是否成功加载
     */
    public boolean loadAttribute(String id, TAttribute attr) {
        TRAttribute.MainPlugin.getLogger().info("开始加载属性: " + id);
        File configfile = ConfigManager.getAttributeConfigFile(id);
        if (!configfile.exists()) {
            try {
                configfile.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(AttributeManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configfile);
        // Defaults are written only when Enable is missing, as in a just-created empty file, so
        // later edits to the file are kept.
        if (!config.contains("Enable")) {
            config.set("Enable", true);
            config.set("Texts", attr.EffectiveTexts);
            try {
                config.save(configfile);
            } catch (IOException ex) {
                Logger.getLogger(AttributeManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (config.getBoolean("Enable")) {
            // Texts from the file replace the built-in list; when the key is absent, Bukkit's
            // getStringList gives an empty list and the attribute then matches no line.
            attr.EffectiveTexts = config.getStringList("Texts");
            TAttributeLoadEvent event = new TAttributeLoadEvent(attr);
            Bukkit.getPluginManager().callEvent(event);
            // A cancelled event stops the load before anything is stored, registered or scheduled.
            if (event.isCancelled()) {
                return false;
            }
            EnabledAttributes.put(id, attr);
            attr.onEnable();
            Bukkit.getPluginManager().registerEvents(attr, TRAttribute.MainPlugin);
            // run clears the cache and drops gone entities, repeated off the main thread with the
            // same delay and period, 20 ticks by default.
            Bukkit.getScheduler().runTaskTimerAsynchronously(TRAttribute.MainPlugin, attr, ConfigManager.GobalConfig.getInt("CacheClearTickPeriod"), ConfigManager.GobalConfig.getInt("CacheClearTickPeriod"));
            return true;
        }
        return false;
    }

    /**
     * 卸载属性
     *
     * @param id 属性ID
     * @return 是否成功卸载
     */
    public boolean unloadAttribute(String id) {
        TRAttribute.MainPlugin.getLogger().info("开始卸载属性: " + id);
        TAttribute attr = EnabledAttributes.get(id);
        // Returns false for an id that was never loaded or is already unloaded.
        if (attr == null) {
            return false;
        }
        attr.onDisable();
        EnabledAttributes.remove(id);
        return true;
    }

    /**
     * 获取已启用属性
     *
     * @return 已启用属性表
     */
    public HashMap<String, TAttribute> getEnabledAttributes() {
        // HashMap.clone is shallow, so callers may change the returned map without touching the
        // table, but the TAttribute objects are shared.
        return (HashMap<String, TAttribute>) EnabledAttributes.clone();
    }

    /**
     * 解析文字，获取数值
     *
     * @param text 文字
     * @return double值
     */
    private static double solveNumber(String text) {
        String result = "";
        // Colour codes are stripped first, so their characters never reach the number.
        text = ChatColor.stripColor(text);
        // The range marker is reread from the global config file on each call. split treats it as
        // a regular expression and uses only the first two parts, so with ~ the text "10~20"
        // returns a random value in [10, 20).
        String rangechar = YamlConfiguration.loadConfiguration(TRAttribute.MainPlugin.getConfigManager().getGobalConfigFile()).getString("RangeChar");
        if (text.contains(rangechar)) {
            String[] vts = text.split(rangechar);
            double min = solveNumber(vts[0]);
            double max = solveNumber(vts[1]);
            return min + random.nextDouble() * (max - min);
        }
        // Every '.', '-' and digit is kept in order and everything else is dropped, so "+12.5"
        // gives 12.5. Digits elsewhere in the line join the same number.
        for (int i = 0; i < text.length(); i++) {
            char tc = text.charAt(i);
            if (tc == '.' || tc == '-' || Character.isDigit(tc)) {
                result += tc;
            }
        }
        if (result.length() == 0) {
            return 0;
        }
        // The literal %, not RateChar, turns the number into a fraction, so "+15%" gives 0.15.
        if (text.contains("%")) {
            return Double.parseDouble(result) / 100;
        }
        return Double.parseDouble(result);
    }

    /**
     * Each effective text found in a line is removed as plain text, not as a regex.
     * The rest of the line is then parsed. MultiplyChar is checked before RateChar, so a line
     * holding both counts as MULTIPLY. Later effective texts are matched against the already
     * stripped line.
     */
    public List<AttributeValue> solveTexts(List<String> texts, TAttribute attribute) {
        List<AttributeValue> values = new ArrayList<>();
        for (String text : texts) {
            for (String at : attribute.EffectiveTexts) {
                if (text.contains(at)) {
                    text = text.replace(at, "");
                    if (text.contains(ConfigManager.MultiplyChar)) {
                        values.add(new AttributeValue(ValueType.MULTIPLY, solveNumber(text)));
                    } else if (text.contains(ConfigManager.RateChar)) {
                        values.add(new AttributeValue(ValueType.RATE, solveNumber(text)));
                    } else {
                        values.add(new AttributeValue(ValueType.PLUS, solveNumber(text)));
                    }
                }
            }
        }
        return values;
    }

    /**
     * Runs over every enabled attribute and removes each matched line from texts. The caller's
     * list is therefore changed, and an attribute visited later in HashMap order never sees a line
     * an earlier one claimed.
     */
    public void loginTexts(LivingEntity lent, List<String> texts, Plugin pl) {
        for (String id : Instance.EnabledAttributes.keySet()) {
            TAttribute attribute = Instance.EnabledAttributes.get(id);
            List<AttributeValue> values = new ArrayList<>();
            Iterator<String> it = texts.iterator();
            while (it.hasNext()) {
                String text = it.next();
                boolean matched = false;
                for (String at : attribute.EffectiveTexts) {
                    if (text.contains(at)) {
                        text = text.replace(at, "");
                        if (text.contains(ConfigManager.MultiplyChar)) {
                            values.add(new AttributeValue(ValueType.MULTIPLY, solveNumber(text)));
                        } else if (text.contains(ConfigManager.RateChar)) {
                            values.add(new AttributeValue(ValueType.RATE, solveNumber(text)));
                        } else {
                            values.add(new AttributeValue(ValueType.PLUS, solveNumber(text)));
                        }
                        matched = true;
                    }
                }
                // Removal waits until all of this attribute's texts have been tried, so one line
                // can still yield several values.
                if (matched) {
                    it.remove();
                }
            }
            // Each attribute gets a fresh list, possibly empty, which replaces what this plugin
            // set for the entity before.
            attribute.setValue(lent, values, pl);
        }
    }

}
