// Stand-in for Minecraft's Blocks (class_2246): the blocks the mod places or looks for.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10540 = new class_2248(true); // OBSIDIAN
    public static final class_2248 field_10164 = new class_2248(false); // LAVA
    public static final class_2248 field_9987 = new class_2248(true); // BEDROCK
    public static final class_2248 field_10124 = new class_2248(false); // AIR
    public static final class_2248 field_10316 = new class_2248(false); // NETHER_PORTAL
}
