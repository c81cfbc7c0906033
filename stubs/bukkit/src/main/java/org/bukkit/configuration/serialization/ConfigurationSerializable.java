// Stand-in for Bukkit's ConfigurationSerializable: a class whose objects are saved as maps and read
// back by its static deserialize(Map).
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
