/*
 * Loads, lists and saves game arenas. Each file in the plugin's Arenas folder is YAML holding one
 * GameArena as JSON under the key ArenaJson. The shared Gson, with adapters for Location and
 * GameArena, converts both ways. init must run first, because it creates the map and sets the
 * folder that the other methods read. createArenaFile only writes a file; the new arena joins the
 * map on the next init.
 */
package com.solvania.minecraft.RainbowHero.arena;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solvania.minecraft.RainbowHero.LocationJsonSolver;
import com.solvania.minecraft.RainbowHero.RainbowHero;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ArenaManager {
    private static File ConfigFolder;
    /**
     * Pretty printing keeps the JSON readable inside the YAML value.
     */
    public static Gson gson = new GsonBuilder().setPrettyPrinting().registerTypeAdapter(Location.class, new LocationJsonSolver()).registerTypeAdapter(GameArena.class, new GameArenaJsonSerializer()).create();
    private static HashMap<String,GameArena> Arenas;
    public static void init(){
        Arenas = new HashMap<>();
        ConfigFolder = new File(RainbowHero.MainPlugin.getDataFolder(),"Arenas");
        if(!ConfigFolder.exists()){
            ConfigFolder.mkdirs();
        }
        // Arenas are keyed by WorldName, so a later file with the same world name replaces an
        // earlier one.
        for(File configfile:ConfigFolder.listFiles()){
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(configfile);
            GameArena arena = gson.fromJson(yaml.getString("ArenaJson"),GameArena.class);
            arena.init();
            Arenas.put(arena.WorldName, arena);
        } 
    }
    public static Collection<GameArena> getArenas(){
        return Arenas.values();
    }
    /**
     * Linear scan that returns the first arena listing the player, or null if none does.
     */
    public static GameArena getGameArena(Player player){
        for(GameArena arena:getArenas()){
            if(arena.getPlayerList().contains(player)){
                return arena;
            }
        }
        return null;
    }
    public static void disable(){
      for(GameArena arena:Arenas.values()){
          for(Player player:arena.getPlayerList()){
              arena.quitPlayer(player);
          }
      }
    }
    public static GameArena getGameArena(String worldname){
        return Arenas.get(worldname);
    }
    public static void createArenaFile(GameArena arena){
       // The file name comes from the world name, so saving again for that world overwrites it. IO
       // failures are logged, not thrown.
       File configfile = new File(ConfigFolder,arena.WorldName+".yml");
        try {
            configfile.createNewFile();
        } catch (IOException ex) {
            Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("ArenaJson", gson.toJson(arena));
        try {
            yaml.save(configfile);
        } catch (IOException ex) {
            Logger.getLogger(ArenaManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
