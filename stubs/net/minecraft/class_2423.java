// Stand-in for Minecraft's NetherPortalBlock (class_2423): its AXIS property.
package net.minecraft;

public class class_2423 {
    public static final class_2754<class_2350.class_2351> field_11310 = new class_2754<>();
}
