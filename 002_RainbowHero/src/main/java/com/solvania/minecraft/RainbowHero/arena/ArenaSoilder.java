/*
 * Spawns a zombie at its team's spawn point and moves it along that team's path by teleporting it
 * once per second. The constructor starts a timer every 20 ticks after a 20-tick delay, with this
 * object as the task. The timer cancels itself when the zombie dies, the path is missing, or the
 * last point is reached.
 */
package com.solvania.minecraft.RainbowHero.arena;

import com.solvania.minecraft.RainbowHero.RainbowHero;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;
import org.bukkit.scheduler.BukkitTask;

public class ArenaSoilder implements Runnable{
    private final GameArena Arena;
    private final ArenaTeam Team;
    private final Zombie Zombie;
    private final BukkitTask Task;
    /**
     * Index of the next path point to reach.
     */
    private int PathPointID = 0;
    private static final double WalkBlocksPerSecond = 2;
    public ArenaSoilder(GameArena arena,ArenaTeam team){
    this.Arena = arena;
    this.Team = team;
    this.Zombie = (Zombie) Arena.GameWorld.spawnEntity(Arena.TeamSpawnPoints.get(Team), EntityType.ZOMBIE);
    Task = Bukkit.getScheduler().runTaskTimer(RainbowHero.MainPlugin, this, 20L, 20L);
    }
    /**
     * Each second the zombie walks up to WalkBlocksPerSecond blocks toward its team's next path
     * point; it stops when it is dead or past the last point.
     */
    @Override
    public void run() {
    List<Location> path = Arena.SoilderPathPoints==null ? null : Arena.SoilderPathPoints.get(Team);
    if(Zombie.isDead()||path==null||PathPointID>=path.size()){
        Task.cancel();
        return;
    }
    Location loc = Zombie.getLocation();
    Location target = path.get(PathPointID);
    double distance = loc.distance(target);
    // Within one step the zombie snaps to the point and aims at the next one. Otherwise it moves
    // exactly 2 blocks along the line: at distance 5 the offset is scaled by 2/5.
    if(distance<=WalkBlocksPerSecond){
        Zombie.teleport(target);
        PathPointID++;
    }else{
        Zombie.teleport(loc.add(target.toVector().subtract(loc.toVector()).multiply(WalkBlocksPerSecond/distance)));
    }
    }
    
}
