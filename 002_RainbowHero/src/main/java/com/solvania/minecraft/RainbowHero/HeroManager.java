/*
 * Loads hero definitions and lets players choose one through an inventory GUI. init must run
 * first: it registers the singleton listener, writes a default hero file when the Heros folder is
 * missing, and fills Heros from each file's "Json" string, keyed by hero ID. openGUI builds one
 * skull item per hero with the hero's ID in an NBT tag and records that inventory in InvMap.
 * onClick reads the tag back and stores the chosen hero in PlayerHeros, and onClose drops the
 * InvMap entry.
 */
package com.solvania.minecraft.RainbowHero;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solvania.minecraft.RainbowHero.arena.GameArena;
import com.solvania.minecraft.RainbowHero.arena.GameArenaJsonSerializer;
import com.solvania.minecraft.RainbowHero.rhero.RHero;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.server.v1_12_R1.NBTTagCompound;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class HeroManager implements Listener {
    private static File HeroConfigFolder;
    public static HashMap<String,RHero> Heros;
    /**
     * Locations go through LocationJsonSolver and GameArena through GameArenaJsonSerializer; with
     * HTML escaping disabled, characters such as < and > are written literally.
     */
    public static Gson gson = new GsonBuilder().disableHtmlEscaping() .setPrettyPrinting()
            .registerTypeAdapter(Location.class, new LocationJsonSolver())
            .registerTypeAdapter(GameArena.class,new GameArenaJsonSerializer())
            .create();
    /**
     * The one registered listener; openGUI writes into its InvMap from static code.
     */
    private static HeroManager Instance;

    /**
     * Records the GUI inventory each player has open, so clicks in any other inventory are
     * ignored.
     */
    private HashMap<Player,Inventory> InvMap = new HashMap<>();
    /**
     * The last hero each player clicked; a later choice replaces the earlier one.
     */
    public static HashMap<Player,RHero> PlayerHeros  = new HashMap<>();

    public static void init() {
        Instance = new HeroManager();
        Bukkit.getPluginManager().registerEvents(Instance,RainbowHero.MainPlugin);
        HeroConfigFolder = new File(RainbowHero.MainPlugin.getDataFolder(),"Heros");
        // The default hero is written only when the folder does not exist; an existing but empty
        // folder gets no default.
        if(!HeroConfigFolder.exists()) {
            HeroConfigFolder.mkdirs();
            File defaultfile = new File(HeroConfigFolder,"DefaultHero.yml");
            try {
                defaultfile.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(HeroManager.class.getName()).log(Level.SEVERE, null, ex);
            }
            RHero defaulthero = new RHero("DefaultHero","§b默认英雄");
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(defaultfile);
            yaml.set("Json",gson.toJson(defaulthero));
            try {
                yaml.save(defaultfile);
            } catch (IOException ex) {
                Logger.getLogger(HeroManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        Heros = new HashMap<>();
        // Every file in the folder is read, whatever its extension. A file without a "Json" key
        // gives null from fromJson and is skipped. Two files with the same ID leave whichever was
        // read last.
        for(File heroconfigfile : HeroConfigFolder.listFiles()) {
            RHero hero = gson.fromJson(YamlConfiguration.loadConfiguration(heroconfigfile).getString("Json"),RHero.class);
            if(hero!=null) {
                Heros.put(hero.ID,hero);
            }
        }
    }

    public static void openGUI(Player player) {
        Inventory inv = Bukkit.createInventory(player,54,"§b§l英雄选择");
        for(RHero hero : Heros.values()) {
            ItemStack item = new ItemStack(Material.SKULL_ITEM,1,(short)3);
            // The ID is set on an NMS copy and converted back, so it travels inside the item. This
            // comes before the meta is set because setTag replaces the whole tag, which would wipe
            // any name and lore applied earlier.
            net.minecraft.server.v1_12_R1.ItemStack nmsitem = CraftItemStack.asNMSCopy(item);
            NBTTagCompound nbt = new NBTTagCompound();
            nbt.setString("RHeroID",hero.ID);
            nmsitem.setTag(nbt);
            item = CraftItemStack.asBukkitCopy(nmsitem);
            ItemMeta IM = item.getItemMeta();
            IM.setDisplayName(hero.DisplayName);
            IM.setLore(hero.Description);
            item.setItemMeta(IM);
            inv.addItem(item);
        }
        Instance.InvMap.put(player,inv);
        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // The click counts only if it is inside the very inventory this player's GUI opened.
        if(InvMap.containsKey(event.getWhoClicked())&&InvMap.get(event.getWhoClicked()).equals(event.getInventory())) {
            Player player = (Player) event.getWhoClicked();
            ItemStack item = event.getCurrentItem();
            net.minecraft.server.v1_12_R1.ItemStack nmsitem = CraftItemStack.asNMSCopy(item);
            if(nmsitem.hasTag()) {
                if(nmsitem.getTag().hasKey("RHeroID")) {
                    RHero hero = Heros.get(nmsitem.getTag().getString("RHeroID"));
                    PlayerHeros.put(player,hero);
                    player.sendMessage("§a英雄："+hero.DisplayName);
                }
            }
            // Every click in the GUI is cancelled, tagged item or not, so nothing can be moved out
            // of it.
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // Removing the entry on close stops later clicks in other inventories from matching an old
        // GUI.
        if(InvMap.containsKey(event.getPlayer())) {
            InvMap.remove(event.getPlayer());
        }
    }
}
