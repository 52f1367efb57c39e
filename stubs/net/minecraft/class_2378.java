// Stand-in for Minecraft's Registry (class_2378): values of one kind, each under its key.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class class_2378<T> {
    private final Map<class_5321<T>, T> entries = new LinkedHashMap<>();

    class_2378(List<String> paths, Supplier<T> factory) {
        paths.forEach(path -> entries.put(class_5321.of(path), factory.get()));
    }

    public class_6880<T> method_46747(class_5321<T> key) {
        T value = entries.get(key);
        if (value == null) {
            throw new IllegalStateException("Missing registry key: " + key.id());
        }
        // Wraps the value anew on each call, whereas Minecraft returns the one stored entry for
        // the key.
        return new class_6880<>(value);
    }

    public class_2960 method_10221(T value) {
        for (Map.Entry<class_5321<T>, T> entry : entries.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey().id();
            }
        }
        return null;
    }
}
