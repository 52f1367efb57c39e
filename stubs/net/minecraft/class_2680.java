// Stand-in for Minecraft's BlockState (class_2680): a block and its property values.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public record class_2680(class_2248 block, Map<class_2769<?>, Object> values) {
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        Map<class_2769<?>, Object> changed = new HashMap<>(values);
        // Any property is accepted here, whereas Minecraft throws if the block lacks it.
        changed.put(property, value);
        return new class_2680(block, Map.copyOf(changed));
    }

    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26225() {
        return block.opaque;
    }
}
