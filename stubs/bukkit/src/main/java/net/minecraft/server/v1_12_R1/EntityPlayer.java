// Stand-in for NMS v1_12_R1's EntityPlayer: the server's side of a player, with its connection.
package net.minecraft.server.v1_12_R1;

public class EntityPlayer {
    public final PlayerConnection playerConnection;

    public EntityPlayer(String name) {
        playerConnection = new PlayerConnection(name);
    }
}
