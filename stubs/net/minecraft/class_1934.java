// Stand-in for Minecraft's GameMode (class_1934): only the mode the mod sets.
package net.minecraft;

public enum class_1934 {
    field_9219 // SPECTATOR
}
