package com.solvania.minecraft.RainbowHero;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

public class LanguageManager {
    private static YamlConfiguration Lang;

    public static void init() {
        Lang = YamlConfiguration.loadConfiguration(new File(RainbowHero.MainPlugin.getDataFolder(),"lang.yml"));
    }

    /**
     * The text under key in lang.yml, or def when the key is absent; &amp; colour codes become §.
     */
    public static String getLangText(String key,String def) {
        String text = Lang.getString(key);
        return (text==null ? def : text).replaceAll("&([0-9a-fk-orA-FK-OR])","§$1");
    }
}
