// Stand-in for Minecraft's Difficulty (class_1267): only the difficulties the mod sets.
package net.minecraft;

public enum class_1267 {
    field_5802, // NORMAL
    field_5807 // HARD
}
