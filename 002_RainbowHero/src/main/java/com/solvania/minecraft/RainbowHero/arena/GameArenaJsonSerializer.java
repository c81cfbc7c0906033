/*
 * Turns a GameArena into a JSON object that holds only the fields marked FieldConfigurable,
 * including those declared in superclasses, each keyed by its field name. Each value is converted
 * by a shared pretty-printing Gson that writes Location values with LocationJsonSolver. A field
 * that can't be read is logged at SEVERE and its key is left out.
 */
package com.solvania.minecraft.RainbowHero.arena;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.solvania.minecraft.RainbowHero.FieldConfigurable;
import com.solvania.minecraft.RainbowHero.LocationJsonSolver;
import com.solvania.minecraft.RainbowHero.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;

public class GameArenaJsonSerializer implements JsonSerializer<GameArena>
{
	private static Gson gson = new GsonBuilder().setPrettyPrinting().registerTypeAdapter(Location.class, new LocationJsonSolver()).create();
	@Override
	public JsonElement serialize(GameArena arena, Type type, JsonSerializationContext context)
	{
		JsonObject jsonObject = new JsonObject();
		for (Field field : ReflectionUtils.getDeclaredFieldsIncludingParents(arena.getClass()))
		{
			// setAccessible lets field.get read non-public fields as well, and it is called on
			// every field before the annotation check.
			field.setAccessible(true);
			if (field.isAnnotationPresent(FieldConfigurable.class))
			{
				try
				{
					jsonObject.add(field.getName(), gson.toJsonTree(field.get(arena)));
				}
				catch (IllegalArgumentException | IllegalAccessException ex)
				{
					Logger.getLogger(GameArenaJsonSerializer.class.getName()).log(Level.SEVERE, null, ex);
				}

			}
		}
		return jsonObject;
	}
}
