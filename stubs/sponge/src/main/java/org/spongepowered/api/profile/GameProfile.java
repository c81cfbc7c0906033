// Stand-in for SpongeAPI's GameProfile: a player's UUID and name.
package org.spongepowered.api.profile;

import java.util.Optional;
import java.util.UUID;

/**
 * Here a constructed class; in SpongeAPI, an interface.
 */
public class GameProfile {
    private final UUID uuid;
    private final String name;

    public GameProfile(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }
}
