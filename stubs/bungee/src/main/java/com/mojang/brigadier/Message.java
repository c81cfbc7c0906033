// Stand-in for brigadier's Message (not served): bungeecord-protocol's packet classes name it, so the
// proxy loads it with them; nothing calls it.
package com.mojang.brigadier;

public interface Message {
}
