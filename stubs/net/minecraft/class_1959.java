// Stand-in for Minecraft's Biome (class_1959): known by its id in the biome registry.
package net.minecraft;

public class class_1959 {
}
