// Stand-in for brigadier's Suggestions (not served): bungeecord-protocol's packet classes name it, so the
// proxy loads it with them; nothing calls it.
package com.mojang.brigadier.suggestion;

public class Suggestions {
}
