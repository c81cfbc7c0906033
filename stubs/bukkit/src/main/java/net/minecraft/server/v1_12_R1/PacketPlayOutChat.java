// Stand-in for NMS v1_12_R1's PacketPlayOutChat: a text sent to a client, with where it shows.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutChat {
    final ChatComponentText text;
    final ChatMessageType type;

    public PacketPlayOutChat(ChatComponentText text, ChatMessageType type) {
        this.text = text;
        this.type = type;
    }
}
