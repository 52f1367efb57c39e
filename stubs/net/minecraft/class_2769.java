// Stand-in for Minecraft's Property (class_2769): a key of a block state's values.
package net.minecraft;

public class class_2769<T extends Comparable<T>> {
}
