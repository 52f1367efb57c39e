// Stand-in for Minecraft's DamageTypes (class_8111): the damage type keys the mod uses.
package net.minecraft;

public interface class_8111 {
    class_5321<class_8110> field_42347 = class_5321.of("out_of_world");
}
