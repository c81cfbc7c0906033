// Stand-in for NMS v1_12_R1's NBTTagCompound: named string values of an item's tag.
package net.minecraft.server.v1_12_R1;

import java.util.HashMap;
import java.util.Map;

public class NBTTagCompound {
    private final Map<String, String> map = new HashMap<>();

    public void setString(String key, String value) {
        map.put(key, value);
    }

    public String getString(String key) {
        return map.getOrDefault(key, "");
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    /** The host's part: a copy, as an item copy carries its own tag. */
    public NBTTagCompound copy() {
        NBTTagCompound copy = new NBTTagCompound();
        copy.map.putAll(map);
        return copy;
    }
}
