// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player with a world, position, health,
// game mode and velocity. What the player is shown goes to the server's console as "[name] text".
package net.minecraft;

import java.io.PrintStream;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.server.MinecraftServer;

public class class_3222 {
    private final MinecraftServer server;
    private final String name;
    private final PrintStream console;
    private String actionBar;
    public class_1937 world;
    public double x, y, z;
    public double velocityX, velocityY, velocityZ;
    public float yaw, pitch, health;
    public class_1934 gameMode; // null: the server's default mode

    public class_3222(MinecraftServer server, String name, PrintStream console) {
        this.server = server;
        this.name = name;
        this.console = console;
        respawn();
    }

    // Full health at the top of the overworld's column 0, 0.
    private void respawn() {
        class_3218 overworld = server.method_3847(class_1937.field_25179);
        class_2338 spawn = overworld.method_8598(class_2902.class_2903.field_13202, new class_2338(0, 0, 0));
        method_48105(overworld, 0.5, spawn.method_10264(), 0.5, Set.of(), 0, 0, false);
        health = 20;
    }

    public class_1937 method_37908() {
        return world;
    }

    /**
     * Respawn happens at once here, while the game waits for the player to choose to respawn.
     */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        health -= amount;
        if (health <= 0) {
            console.println(name + " died");
            // As in the game, a new player entity at the spawn takes the dead one's place.
            class_3222 newPlayer = new class_3222(server, name, console);
            List<class_3222> players = server.method_3760().method_14571();
            players.set(players.indexOf(this), newPlayer);
            ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(this, newPlayer, false);
        }
        return true;
    }

    /**
     * The flags are ignored, so every coordinate is absolute; in the game they mark relative ones.
     */
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch, boolean resetCamera) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        return true;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        String text = message.getString();
        // The action bar shows until it is replaced, so only a change is printed.
        if (overlay && text.equals(actionBar)) {
            return;
        }
        if (overlay) {
            actionBar = text;
        }
        console.println("[" + name + "] " + (overlay ? "(action bar) " : "") + text);
    }

    public boolean method_7336(class_1934 gameMode) {
        boolean changed = this.gameMode != gameMode;
        this.gameMode = gameMode;
        return changed;
    }

    public void method_18800(double x, double y, double z) {
        velocityX = x;
        velocityY = y;
        velocityZ = z;
    }
}
