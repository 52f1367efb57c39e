// Stand-in for Fabric API's ServerLifecycleEvents (not served by any registry): fired by the host
// once the server has started and when it is stopping.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<Consumer<MinecraftServer>> SERVER_STARTED = Event.ofConsumers();
    public static final Event<Consumer<MinecraftServer>> SERVER_STOPPING = Event.ofConsumers();
}
