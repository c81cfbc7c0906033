// Stand-in for ProtocolLib's StructureModifier: reads the fields of a packet object.
package com.comphenix.protocol.reflect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StructureModifier<T> {
    private final Object target;

    public StructureModifier(Object target) {
        this.target = target;
    }

    /** The values of the target's fields, in the order they are declared. */
    @SuppressWarnings("unchecked")
    public List<T> getValues() {
        List<T> values = new ArrayList<>();
        for (Field field : target.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            try {
                values.add((T) field.get(target));
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return values;
    }
}
