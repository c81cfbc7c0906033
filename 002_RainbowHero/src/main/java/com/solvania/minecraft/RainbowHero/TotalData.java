/*
 * Holds one shared version number as a mutable static int.
 */
package com.solvania.minecraft.RainbowHero;

public class TotalData {
    public static int VersionNumber = 101;
}
