// Stand-in for NMS v1_12_R1's PlayerConnection: a packet sent to the player is printed as
// "[to <name>] text", an action-bar text as "[to <name>] [action bar] text".
package net.minecraft.server.v1_12_R1;

public class PlayerConnection {
    private final String name;

    PlayerConnection(String name) {
        this.name = name;
    }

    public void sendPacket(PacketPlayOutChat packet) {
        System.out.println("[to " + name + "] " + (packet.type == ChatMessageType.GAME_INFO ? "[action bar] " : "") + packet.text.text);
    }
}
