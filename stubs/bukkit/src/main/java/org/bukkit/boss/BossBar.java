// Stand-in for Bukkit's BossBar: a titled bar with a progress of 0 to 1, shown to the players added;
// a player it is shown to gets "[to <name>] [boss bar] title".
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;
    private double progress = 1;

    public BossBar(String title) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) {
            throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        }
        this.progress = progress;
    }

    public void addPlayer(Player player) {
        players.add(player);
        System.out.println("[to " + player.getName() + "] [boss bar] " + title);
    }

    public void removePlayer(Player player) {
        players.remove(player);
    }
}
