// Stand-in for SpongeAPI's PluginContainer: a loaded plugin's id, logger (slf4j, named by the id) and
// source, the jar or classes folder its class came from. The host and the plugins name a plugin by it.
package org.spongepowered.api.plugin;

import java.nio.file.Path;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginContainer {
    final String id;
    private final Logger logger;
    private final Path source;

    public PluginContainer(String id, Path source) {
        this.id = id;
        this.logger = LoggerFactory.getLogger(id);
        this.source = source;
    }

    public Logger getLogger() {
        return logger;
    }

    public Optional<Path> getSource() {
        return Optional.ofNullable(source);
    }
}
