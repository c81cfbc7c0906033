// Stand-in for NMS v1_12_R1's ChatMessageType: where a chat packet shows; GAME_INFO is the action bar.
package net.minecraft.server.v1_12_R1;

public enum ChatMessageType {
    CHAT,
    SYSTEM,
    GAME_INFO
}
