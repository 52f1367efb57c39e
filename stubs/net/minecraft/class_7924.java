// Stand-in for Minecraft's RegistryKeys (class_7924): the keys of the registries the mod reads.
package net.minecraft;

public interface class_7924 {
    class_5321<class_2378<class_8110>> field_42534 = class_5321.of("damage_type");
    class_5321<class_2378<class_1959>> field_41236 = class_5321.of("worldgen/biome");
}
