// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, by name and with a
// permission level; feedback goes to the console.
package net.minecraft;

import java.io.PrintStream;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final int permissionLevel;
    private final PrintStream console;
    private final String name;

    public class_2168(MinecraftServer server, int permissionLevel, PrintStream console, String name) {
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.console = console;
        this.name = name;
    }

    public String method_9214() {
        return name;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // broadcastToOps is ignored; Minecraft would also tell other operators.
        console.println(feedback.get().getString());
    }

    public MinecraftServer method_9211() {
        return server;
    }
}
