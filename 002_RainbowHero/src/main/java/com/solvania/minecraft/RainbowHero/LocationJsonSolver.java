/*
 * Converts Bukkit Locations to and from JSON for Gson. It wraps Bukkit's own YAML form of the
 * location in a single "LocationYaml" string property instead of mapping the Location's fields
 * directly. serialize stores the location under the YAML key "Location", and deserialize parses
 * that string and reads the same key back.
 */
package com.solvania.minecraft.RainbowHero;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class LocationJsonSolver implements JsonDeserializer<Location>,JsonSerializer<Location> {
    private static Gson gson = new Gson();

    @Override
    public Location deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        JsonObject jo = je.getAsJsonObject();
        // Expects the object shape that serialize writes, with the whole YAML text in
        // "LocationYaml".
        String yamlstring = jo.get("LocationYaml").getAsString();
        YamlConfiguration yaml = new YamlConfiguration();
        try {
            yaml.loadFromString(yamlstring);
        } catch (InvalidConfigurationException ex) {
            // A YAML parse failure is only logged. The method goes on and returns whatever the
            // empty configuration yields for "Location", which is null.
            Logger.getLogger(LocationJsonSolver.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (Location) yaml.get("Location");
    }

    @Override
    public JsonElement serialize(Location loc, Type type, JsonSerializationContext jsc) {
        JsonObject jo = new JsonObject();
        YamlConfiguration yaml = new YamlConfiguration();
        // Bukkit serializes the Location, including its world, into YAML text here.
        yaml.set("Location",loc);
        jo.addProperty("LocationYaml",yaml.saveToString());
        return jo;
    }
}
