// Stand-in for Bukkit's ConfigurationSerialization: a saved map names its class under "==", by a
// registered alias or the class name, and the class's static deserialize(Map) reads it back.
package org.bukkit.configuration.serialization;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";
    private static final Map<String, Class<? extends ConfigurationSerializable>> aliases = new ConcurrentHashMap<>();

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz) {
        aliases.put(clazz.getName(), clazz);
    }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        String alias = (String) args.get(SERIALIZED_TYPE_KEY);
        try {
            Class<?> clazz = aliases.containsKey(alias) ? aliases.get(alias) : Class.forName(alias);
            Method method = clazz.getMethod("deserialize", Map.class);
            return (ConfigurationSerializable) method.invoke(null, args);
        } catch (ReflectiveOperationException | RuntimeException ex) {
            Logger.getLogger(ConfigurationSerialization.class.getName()).log(Level.SEVERE, "Could not call deserialize of " + alias, ex);
            return null;
        }
    }
}
