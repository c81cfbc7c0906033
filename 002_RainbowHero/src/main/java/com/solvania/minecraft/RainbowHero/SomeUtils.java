/*
 * Static helpers for a Bukkit plugin on the 1.12 server internals: facing checks between entities,
 * clamped health and food changes, forced potion effects, action-bar text, item consumption
 * deferred to the next tick, daytime tests and horizontal distance. The methods share only the
 * public Random, and none depends on another, so they can be called in any order.
 */
package com.solvania.minecraft.RainbowHero;

import java.util.Random;

import net.minecraft.server.v1_12_R1.ChatComponentText;
import net.minecraft.server.v1_12_R1.ChatMessageType;
import net.minecraft.server.v1_12_R1.PacketPlayOutChat;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public class SomeUtils {
    public static Random Random = new Random();
    /**
     * 得出source实体是否在target实体后面（source的背面）
     */
    public static boolean isBehind(Entity source,Entity target){
    Location s = source.getLocation();
    Location t = target.getLocation();
    double dT = 45.0;
    Vector f=s.getDirection();   
    Vector r=s.subtract(t).toVector().normalize();  
    return Math.toDegrees(Math.asin(f.dot(r)))>=dT;
    }
    public static void decreaseHP(LivingEntity lent,double dhp){   
        // Clamps at zero instead of passing a negative value, e.g. 5 health minus 8 sets 0.
        double resultHP = lent.getHealth()-dhp;
    if(resultHP<=0){
        lent.setHealth(0);
    }else{
        lent.setHealth(resultHP);
    }
    }
    public static void coverAddPotionEffect(Player player,PotionEffect effect){
    // The true flag forces this effect to replace any active effect of the same type.
    player.addPotionEffect(effect, true);        
    }
    public static void sendActionBarMessage(Player player,String msg){
    // Works only on the CraftBukkit 1.12 implementation; GAME_INFO puts the text in the action bar
    // above the hotbar.
    CraftPlayer cplayer = (CraftPlayer)player;
    ChatComponentText cct = new ChatComponentText(msg);
    cplayer.getHandle().playerConnection.sendPacket(new PacketPlayOutChat(cct,ChatMessageType.GAME_INFO));
    }
    public static void consumeAItem(ItemStack item, Inventory inv){
        // The change runs as a main-thread task on a later tick, so the caller's stack is
        // untouched until it returns. A stack of one is removed from the inventory rather than set
        // to zero.
        Bukkit.getScheduler().runTask(RainbowHero.MainPlugin,new Runnable(){
        @Override
            public void run() {
                if(item.getAmount()>1){
                    item.setAmount(item.getAmount()-1);
                }else{
                    inv.remove(item);
                }
            }            
        });
    }   
    public static void consumeItems(ItemStack item, Inventory inv,int amount){
        Bukkit.getScheduler().runTask(RainbowHero.MainPlugin,new Runnable(){
        @Override
            public void run() {
                // Example: amount 3 turns a stack of 5 into 2, while a stack of 3 or fewer is
                // removed.
                if(item.getAmount()>amount){
                    item.setAmount(item.getAmount()-amount);
                }else{
                    inv.remove(item);
                }
            }            
        });
    }
    public static void addFoodLevel(Player player,int addlevel){
        // Caps at 20, e.g. 18 plus 5 sets 20.
        if(player.getFoodLevel()+addlevel>=20){
            player.setFoodLevel(20);
        }else{
            player.setFoodLevel(player.getFoodLevel()+addlevel);
        }
    }
    public static boolean isDay(World world){
        if(world==null){return false;}
        // Day is world time below 12000 ticks, so 13000 counts as night.
        if(world.getTime()<12000){return true;}else{return false;}
    }
    public static double distance2D(Location ALoc,Location BLoc){
        World world = ALoc.getWorld();
        // Both points are projected to y=0 in A's world, so height is ignored: (0,64,0) and
        // (3,10,4) are 5 apart.
        return new Location(world,ALoc.getX(),0,ALoc.getZ()).distance(new Location(world,BLoc.getX(),0,BLoc.getZ()));
    }
}
