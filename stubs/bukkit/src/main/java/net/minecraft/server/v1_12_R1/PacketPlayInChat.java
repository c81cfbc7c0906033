// Stand-in for NMS v1_12_R1's PacketPlayInChat: a chat line or command a client sends.
package net.minecraft.server.v1_12_R1;

public class PacketPlayInChat {
    private final String message;

    public PacketPlayInChat(String message) {
        this.message = message;
    }
}
