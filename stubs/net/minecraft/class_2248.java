// Stand-in for Minecraft's Block (class_2248): a block is opaque or not.
package net.minecraft;

import java.util.Map;

public class class_2248 {
    final boolean opaque;

    class_2248(boolean opaque) {
        this.opaque = opaque;
    }

    public class_2680 method_9564() {
        return new class_2680(this, Map.of());
    }
}
