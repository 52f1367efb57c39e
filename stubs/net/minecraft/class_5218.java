// Stand-in for Minecraft's WorldSavePath (class_5218): ROOT, the world folder.
package net.minecraft;

/**
 * Only ROOT exists here; the game's enum has more paths.
 */
public enum class_5218 {
    field_24188 // ROOT
}
