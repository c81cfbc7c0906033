// Stand-in for Bukkit's YamlConfiguration, on snakeyaml: sections become YAML maps, and
// ConfigurationSerializable objects maps naming their class under "==".
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends ConfigurationSection {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (NoSuchFileException ex) {
            // a missing file gives an empty configuration
        } catch (IOException | InvalidConfigurationException ex) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options);
    }

    /**
     * Comment lines at the top of the text are dropped on load and not written on save here;
     * Bukkit keeps them as the header.
     */
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            root = yaml().load(contents);
        } catch (YAMLException ex) {
            throw new InvalidConfigurationException(ex);
        }
        map.clear();
        if (root instanceof Map) {
            fill(this, (Map<?, ?>) root);
        } else if (root != null) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
    }

    private static void fill(ConfigurationSection section, Map<?, ?> values) {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (entry.getValue() instanceof Map && !((Map<?, ?>) entry.getValue()).containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)) {
                ConfigurationSection child = new ConfigurationSection();
                fill(child, (Map<?, ?>) entry.getValue());
                section.set(key, child);
            } else {
                section.set(key, read(entry.getValue()));
            }
        }
    }

    /** Turns the maps that name a class back into its objects. */
    @SuppressWarnings("unchecked")
    private static Object read(Object value) {
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(read(item));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), read(v)));
            // A map whose class cannot be read back gives null here, so fill drops its key (or a
            // list keeps a null) and loading goes on; Bukkit fails the whole load.
            return map.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY) ? ConfigurationSerialization.deserializeObject(map) : map;
        }
        return value;
    }

    /** Turns sections and serializable objects into plain maps for the dump. */
    private static Object write(Object value) {
        if (value instanceof ConfigurationSection) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : ((ConfigurationSection) value).getKeys(false)) {
                map.put(key, write(((ConfigurationSection) value).get(key)));
            }
            return map;
        }
        if (value instanceof ConfigurationSerializable) {
            Map<String, Object> map = new LinkedHashMap<>();
            // The class name is always written here; Bukkit writes the alias a class declares with
            // @SerializableAs.
            map.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, value.getClass().getName());
            ((ConfigurationSerializable) value).serialize().forEach((k, v) -> map.put(k, write(v)));
            return map;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), write(v)));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(write(item));
            }
            return list;
        }
        return value;
    }

    public String saveToString() {
        return map.isEmpty() ? "" : yaml().dump(write(this));
    }

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
