package com.solvania.minecraft.RainbowHero.arena;

import com.solvania.minecraft.RainbowHero.RainbowHero;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;

public class ArenaSoilder implements Runnable{
    private final GameArena Arena;
    private final ArenaTeam Team;
    private final Zombie Zombie;
    private int PathPointID = 0;
    /**
     * Spawns a zombie at the team's spawn point, then runs every 20 ticks after a 20-tick delay.
     */
    public ArenaSoilder(GameArena arena,ArenaTeam team){
    this.Arena = arena;
    this.Team = team;
    this.Zombie = (Zombie) Arena.GameWorld.spawnEntity(Arena.TeamSpawnPoints.get(Team), EntityType.ZOMBIE);
    Bukkit.getScheduler().runTaskTimer(RainbowHero.MainPlugin, this, 20L, 20L);
    }
    @Override
    public void run() {
    }
    
}
