// Stand-in for NMS v1_12_R1's ChatComponentText: a plain chat text.
package net.minecraft.server.v1_12_R1;

public class ChatComponentText {
    final String text;

    public ChatComponentText(String text) {
        this.text = text;
    }
}
