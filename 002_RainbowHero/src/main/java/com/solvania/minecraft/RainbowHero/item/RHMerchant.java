/*
 * Runs a shop as a 54-slot chest inventory for one GameArena. load binds the arena and registers
 * the listener. open builds a fresh inventory per player from ShopItems. Clicks then buy items
 * against the arena's MoneyMap balance, and InvMap tracks each shop until it closes.
 */
package com.solvania.minecraft.RainbowHero.item;

import com.solvania.minecraft.RainbowHero.LanguageManager;
import com.solvania.minecraft.RainbowHero.RainbowHero;
import com.solvania.minecraft.RainbowHero.arena.GameArena;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class RHMerchant implements Listener {
	public final HashMap<Integer, RHCommodity> ShopItems;
	public final String Title;

	public RHMerchant(HashMap<Integer, RHCommodity> items, String title) {
		ShopItems = items;
		Title = title;
	}

	/**
	 * Holds the shop inventory each player has open; an entry exists only between open and close.
	 */
	private final HashMap<Player, Inventory> InvMap = new HashMap<Player, Inventory>();
	
	public GameArena Arena;

	public void load(GameArena arena) {
		Arena = arena;
		Bukkit.getPluginManager().registerEvents(this, RainbowHero.MainPlugin);
	}

	public void open(Player player) {
		// Slot keys of ShopItems index this 54-slot inventory, and each commodity's item ID must
		// already be in ItemIDMap.
		Inventory inv = Bukkit.createInventory(player, 54, Title);
		for (int slot : ShopItems.keySet()) {
			RHCommodity rhc = ShopItems.get(slot);
			inv.setItem(slot, RHItemUtils.ItemIDMap.get(rhc.RHItemID).spawn());
		}
		InvMap.put(player, inv);
		player.openInventory(inv);
	}

	@EventHandler
	public void onClick(InventoryClickEvent event) {
		if (InvMap.containsKey(event.getWhoClicked())) {
			Player player = (Player) event.getWhoClicked();
			if (InvMap.get(player).equals(event.getClickedInventory()) && ShopItems.containsKey(event.getSlot())) {
				RHCommodity rhc = ShopItems.get(event.getSlot());
				// Example: a balance of 100 and a price of 30 leave 70, and the player gets one
				// cloned item.
				if (Arena.MoneyMap.get(player) >= rhc.Price) {
					Arena.MoneyMap.put(player, Arena.MoneyMap.get(player) - rhc.Price);
					player.getInventory().addItem(RHItemUtils.ItemIDMap.get(rhc.RHItemID).spawn());
					player.sendMessage(LanguageManager.getLangText("Shoper.BuySuccess", "&a购买成功!"));
				} else {
					player.sendMessage(LanguageManager.getLangText("Shoper.BuyFail.MoneyNotEnough", "&c没钱!购买失败!"));
				}
			}
			// Every click by a player with an open shop is cancelled, even in their own inventory,
			// so nothing moves.
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onClose(InventoryCloseEvent event) {
		if (InvMap.containsKey(event.getPlayer())) {
			InvMap.remove(event.getPlayer());
		}
	}
}
