/*
 * Builds an arena from values gathered under string keys in the static Map and saves it through
 * ArenaManager.createArenaFile. Every value is cast to its expected type, so a missing key or a
 * wrong type throws inside the try and create returns false after printing the trace.
 */
package com.solvania.minecraft.RainbowHero.arena;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;

public class ArenaCreateHelper {
    public static HashMap<String,Object> Map = new HashMap<>();
    /**
     * 创建竞技场
     */
    public static boolean create(){
        try {
            HashMap<ArenaTeam,Location> teamsps = new HashMap<>();
            teamsps.put(ArenaTeam.AttackTeam, (Location) Map.get("AttackTeamSpawnPoint"));
            teamsps.put(ArenaTeam.DefenseTeam, (Location) Map.get("DefenseTeamSpawnPoint"));
            HashMap<Integer,Location> targetps = new HashMap<>();
            // Target points are numbered 0, 1, 2… in list order.
            List targetplist = (List) Map.get("TargetPoints");
            for(int i=0;i<targetplist.size();i++){
                targetps.put(i, (Location) targetplist.get(i));
            }
            ArenaManager.createArenaFile(new GameArena((String) Map.get("WorldName"),(ArenaType) Map.get("GameArenaType"),(Location) Map.get("LobbyPoint"),teamsps,targetps,(List) Map.get("MerchantPoints"),(Integer) Map.get("SoilderSpawnPeriodSecond"),(Integer) Map.get("SoilderSpawnCount"),(Integer) Map.get("HoldSecond"),(HashMap) Map.get("SoilderPathPoints")));
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }    
    }
}
