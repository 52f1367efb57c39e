/*
 * Gives each test a new server in its own temporary world folder with Alex and Steve online, and
 * captures its console. run and tick clear the capture first, so each returns only what its own
 * commands or ticks printed.
 */
package name.modid;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

// Starts the stand-in server with Alex and Steve, which loads the mod through fabric.mod.json, and
// returns what the console shows for each command or run of ticks.
abstract class ServerTestBase {
    @TempDir
    Path worldDir;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    MinecraftServer server;

    @BeforeEach
    void startServer() throws Exception {
        // Calling this again within a test reuses worldDir, so files the previous server wrote
        // there are still found.
        server = new MinecraftServer(worldDir, new PrintStream(console, true), "Alex", "Steve");
        server.start();
    }

    String run(String... lines) {
        console.reset();
        for (String line : lines) {
            server.runCommand(line);
        }
        return console.toString();
    }

    String tick(int ticks) {
        console.reset();
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
        return console.toString();
    }

    void startChallenge() {
        run("/portal start", "Alex /portal begin", "Steve /portal begin");
    }

    class_3222 player(String name) {
        // Throws NoSuchElementException when no online player has that name.
        return server.method_3760().method_14571().stream()
                .filter(player -> player.method_5477().getString().equals(name)).findFirst().orElseThrow();
    }

    class_3222 moveToOverworld(String name) {
        class_3222 player = player(name);
        // Places the player at (0.5, 64, 0.5) in the overworld, with no position flags and zero
        // rotation.
        player.method_48105(server.method_3847(class_1937.field_25179), 0.5, 64, 0.5, Set.of(), 0, 0, false);
        return player;
    }

    static String status(int episode, int time, boolean paused) {
        return "Current Status: Episode " + episode + ", Time Remaining: " + time + " ticks, Paused: " + paused + "\n";
    }
}
