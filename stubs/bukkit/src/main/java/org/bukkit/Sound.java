// Stand-in for Bukkit's Sound: the sounds the plugins play.
package org.bukkit;

public enum Sound {
    ENTITY_ENDERDRAGON_DEATH
}
