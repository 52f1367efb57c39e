// Stand-in for Minecraft's DynamicRegistryManager (class_5455): the biome and damage type registries.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Only two registries with fixed entries, unlike the game's full, data-driven set.
 */
public class class_5455 {
    private final Map<class_5321<?>, class_2378<?>> registries = Map.of(
            class_7924.field_41236, new class_2378<>(List.of("plains", "nether_wastes", "crimson_forest"), class_1959::new),
            class_7924.field_42534, new class_2378<>(List.of("out_of_world"), class_8110::new));

    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        return this.<E>method_46759(key).orElseThrow();
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<class_2378<E>> method_46759(class_5321<? extends class_2378<? extends E>> key) {
        return Optional.ofNullable((class_2378<E>) registries.get(key));
    }
}
