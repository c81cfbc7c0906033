// Stand-in for brigadier's RequiredArgumentBuilder (not served): bungeecord-protocol's packet classes name it, so the
// proxy loads it with them; nothing calls it.
package com.mojang.brigadier.builder;

public class RequiredArgumentBuilder extends ArgumentBuilder {
}
