// Stand-in for Minecraft's World (class_1937): blocks kept in memory over a simple generated terrain.
// Overworld: ground up to y 63. Nether: bedrock at y 0 and 127, netherrack up to y 63, air between,
// crimson forest from x 40 on and nether wastes elsewhere.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.of("overworld");
    public static final class_5321<class_1937> field_25180 = class_5321.of("the_nether");
    private static final class_2248 GROUND = new class_2248(true); // stone, or netherrack in the Nether

    private final class_5321<class_1937> key;
    private final class_5455 registryManager;
    private final Map<class_2338, class_2680> placed = new HashMap<>();

    protected class_1937(class_5321<class_1937> key, class_5455 registryManager) {
        this.key = key;
        this.registryManager = registryManager;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public class_5455 method_30349() {
        return registryManager;
    }

    public class_6880<class_1959> method_23753(class_2338 pos) {
        String biome = key != field_25180 ? "plains" : pos.method_10263() >= 40 ? "crimson_forest" : "nether_wastes";
        return registryManager.<class_1959>method_30530(class_7924.field_41236).method_46747(class_5321.of(biome));
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        // Always true here, even for an unchanged state, for which Minecraft returns false.
        placed.put(pos, state);
        return true;
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = placed.get(pos);
        if (state != null) {
            return state;
        }
        int y = pos.method_10264();
        if (key == field_25180) {
            return (y == 0 || y == 127 ? class_2246.field_9987 : y > 0 && y <= 63 ? GROUND : class_2246.field_10124).method_9564();
        }
        return (y <= 63 ? GROUND : class_2246.field_10124).method_9564();
    }

    public class_2338 method_8598(class_2902.class_2903 heightmap, class_2338 pos) {
        class_2338 top = new class_2338(pos.method_10263(), 320, pos.method_10260());
        // The heightmap type is ignored; any non-air block stops the scan.
        while (top.method_10264() > -64 && method_8320(top.method_10069(0, -1, 0)).method_26215()) {
            top = top.method_10069(0, -1, 0);
        }
        return top;
    }
}
