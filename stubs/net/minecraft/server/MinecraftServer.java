// Stand-in for the Minecraft server, the host of the mod: it loads the mods named in fabric.mod.json,
// keeps the overworld, the Nether and the players named on its command line, fires the Fabric events,
// ticks 20 times a second and runs console lines as commands between ticks. It plays the game's part
// plainly and no more; see README.md.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1267;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_5455;

public class MinecraftServer {
    private final Path worldDir;
    private final PrintStream console;
    private final Map<class_5321<class_1937>, class_3218> worlds;
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();
    public class_1267 difficulty;

    public MinecraftServer(Path worldDir, PrintStream console, String... playerNames) {
        this.worldDir = worldDir;
        this.console = console;
        class_5455 registryManager = new class_5455();
        worlds = Map.of(
                class_1937.field_25179, new class_3218(class_1937.field_25179, registryManager),
                class_1937.field_25180, new class_3218(class_1937.field_25180, registryManager));
        for (String name : playerNames) {
            playerManager.method_14571().add(new class_3222(this, name, console));
        }
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    /**
     * Force is ignored here; the game leaves a locked difficulty unchanged unless force is set.
     */
    public void method_3776(class_1267 difficulty, boolean force) {
        this.difficulty = difficulty;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    public Path method_27050(class_5218 path) {
        return worldDir;
    }

    // Loads every main entrypoint of fabric.mod.json through its no-argument constructor, then starts.
    public void start() throws Exception {
        Event.clearAll();
        try (Reader modJson = new InputStreamReader(MinecraftServer.class.getResourceAsStream("/fabric.mod.json"))) {
            for (JsonElement entrypoint : JsonParser.parseReader(modJson).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
            }
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().accept(this);
    }

    public void tick() {
        // Only the start-of-tick event fires here; the game also fires END_SERVER_TICK after each
        // tick.
        ServerTickEvents.START_SERVER_TICK.invoker().accept(this);
    }

    // A line that starts with an online player's name, as in "Alex /portal begin", runs as that
    // player; any other line runs as the console, "Server".
    public void runCommand(String line) {
        String[] words = line.split(" ", 2);
        boolean asPlayer = words.length == 2 && playerManager.method_14571().stream()
                .anyMatch(player -> player.method_5477().getString().equals(words[0]));
        String command = asPlayer ? words[1].strip() : line;
        try {
            // Every source gets permission level 4 here, while the game gives a player their
            // operator level.
            commandManager.method_9235().execute(command.startsWith("/") ? command.substring(1) : command, new class_2168(this, 4, console, asPlayer ? words[0] : "Server"));
        } catch (Exception e) {
            console.println("Command failed: " + e.getMessage());
        }
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().accept(this);
    }

    // World folder "world" here; one player joins for each argument. "stop" or end of input stops.
    public static void main(String[] args) throws Exception {
        System.setProperty("org.apache.logging.log4j.level", "INFO");
        MinecraftServer server = new MinecraftServer(Path.of("world"), System.out, args);
        server.start();
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> {
            synchronized (server) {
                server.tick();
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.strip().matches("/?stop"); ) {
            if (!line.isBlank()) {
                synchronized (server) {
                    server.runCommand(line.strip());
                }
            }
        }
        ticker.shutdownNow();
        synchronized (server) {
            server.stop();
        }
    }
}
