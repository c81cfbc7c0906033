package com.solvania.minecraft.antiattack.bungeecord;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The self-update: with AntiAttack.AutoUpdate on, the first enable of a start fetches the jar at
 * AntiAttack.UpdateURL and writes it over the plugin's file when it differs. onEnable sets
 * donotupdate when it is done, so /aat reload fetches nothing.
 */
public class BCNetworker {
    public static boolean donotupdate;

    public static void init() {
        if (donotupdate || !BCConfigManager.config.getBoolean("AntiAttack.AutoUpdate")) {
            return;
        }
        String url = BCConfigManager.config.getString("AntiAttack.UpdateURL");
        try (InputStream in = new URL(url).openStream()) {
            byte[] jar = in.readAllBytes();
            if (Arrays.equals(jar, Files.readAllBytes(AntiAttackBC.PluginFile.toPath()))) {
                AntiAttackBC.mainPlugin.getLogger().info("自动更新: 已是最新版本");
            } else {
                // Moved into place, so the running proxy keeps reading the file it opened
                Path download = Files.write(Paths.get(AntiAttackBC.PluginFile + ".download"), jar);
                Files.move(download, AntiAttackBC.PluginFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                AntiAttackBC.mainPlugin.getLogger().info("自动更新: 已从" + url + "下载新版本到" + AntiAttackBC.PluginFile + ", 重启后生效");
            }
        } catch (IOException ex) {
            Logger.getLogger(BCNetworker.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
