// Stand-in for Minecraft's PositionFlag (class_2709): the mod teleports with none.
package net.minecraft;

public enum class_2709 {
}
