package com.solvania.minecraft.antiattack.bungeecord;

import net.md_5.bungee.api.plugin.Event;

/**
 * Called when AntiAttackBC has enabled, also after /aat reload, so that other plugins can register
 * their packet listeners again.
 */
public class AntiAttackEnableEvent extends Event {
}
