// Stand-in for Minecraft's RegistryKey (class_5321): the id of an entry of type T.
package net.minecraft;

public record class_5321<T>(class_2960 id) {
    static <T> class_5321<T> of(String path) {
        return new class_5321<>(new class_2960("minecraft", path));
    }
}
