/*
 * Looks up fields by reflection across a class and all its superclasses up to Object, including
 * private fields that Class.getField would not return.
 */
package com.solvania.minecraft.RainbowHero;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ReflectionUtils {

  /**
   * Searches the class itself, then each ancestor in turn, and returns the first field with that
   * name. A subclass field therefore hides a same-named parent field. Returns null if nothing
   * matches.
   */
  public static Field getDeclaredFieldIncludingParents(Class clazz,String fn) {
    for(Field field : clazz.getDeclaredFields()) {
      if(field.getName().equals(fn)) {
        return field;
      }
    }
    Class superclazz = clazz;
    while(superclazz.getSuperclass()!=null) {
      superclazz = superclazz.getSuperclass();
      for(Field field : superclazz.getDeclaredFields()) {
        if(field.getName().equals(fn)) {
          return field;
        }
      }
    }
    return null;
  }

  /**
   * The subclass's fields come first, then each ancestor's. Same-named fields from different
   * levels all appear, and interfaces are not searched.
   */
  public static List<Field> getDeclaredFieldsIncludingParents(Class clazz) {
    List<Field> fields = new ArrayList<Field>();
    for(Field field : clazz.getDeclaredFields()) {
      fields.add(field);
    }
    Class superclazz = clazz;
    while(superclazz.getSuperclass()!=null) {
      superclazz = superclazz.getSuperclass();
      for(Field field : superclazz.getDeclaredFields()) {
        fields.add(field);
      }
    }
    return fields;
  }


}
