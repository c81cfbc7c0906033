package com.solvania.minecraft.antiattack.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * The self-update that each side's networker runs when AntiAttack.AutoUpdate is on.
 */
public class CommonNetworker {

    /**
     * Fetches the jar at url and writes it over the plugin's file when it differs; returns what it
     * did, for the log.
     */
    public static String update(String url, File pluginFile) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            byte[] jar = in.readAllBytes();
            if (Arrays.equals(jar, Files.readAllBytes(pluginFile.toPath()))) {
                return "自动更新: 已是最新版本";
            }
            // Moved into place, so the running server keeps reading the file it opened
            Path download = Files.write(Paths.get(pluginFile + ".download"), jar);
            Files.move(download, pluginFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return "自动更新: 已从" + url + "下载新版本到" + pluginFile + ", 重启后生效";
        }
    }
}
