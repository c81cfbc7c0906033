// Stand-in for brigadier's ArgumentBuilder (not served): bungeecord-protocol's packet classes name it, so the
// proxy loads it with them; nothing calls it.
package com.mojang.brigadier.builder;

public class ArgumentBuilder {
}
