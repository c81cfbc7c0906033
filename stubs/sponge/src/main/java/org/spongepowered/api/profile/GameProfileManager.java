// Stand-in for SpongeAPI's GameProfileManager and its cache (getCache() is the manager itself): the
// profiles of the players who have logged in, kept in usercache.json as the server keeps its own.
package org.spongepowered.api.profile;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class GameProfileManager {
    private static final Path FILE = Path.of("usercache.json");
    private final Map<UUID, GameProfile> profiles = new LinkedHashMap<>();

    public GameProfileManager() {
        try {
            if (Files.exists(FILE)) {
                for (GameProfile profile : new Gson().fromJson(Files.readString(FILE), GameProfile[].class)) {
                    profiles.put(profile.getUniqueId(), profile);
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public GameProfileManager getCache() {
        return this;
    }

    public Collection<GameProfile> getProfiles() {
        return profiles.values();
    }

    /** The host's part: a player has logged in. */
    public void add(GameProfile profile) {
        profiles.put(profile.getUniqueId(), profile);
        try {
            Files.writeString(FILE, new Gson().toJson(profiles.values()));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
