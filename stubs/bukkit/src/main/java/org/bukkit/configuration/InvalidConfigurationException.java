// Stand-in for Bukkit's InvalidConfigurationException.
package org.bukkit.configuration;

/**
 * Lacks Bukkit's no-argument constructor.
 */
public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(Throwable cause) {
        super(cause);
    }

    public InvalidConfigurationException(String message) {
        super(message);
    }
}
