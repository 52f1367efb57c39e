// Stand-in for Fabric API's Event (not served by any registry): listeners are registered, and the
// invoker calls every one of them in turn.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        invoker = invokerFactory.apply(listeners);
        ALL.add(this);
    }

    public static <A> Event<Consumer<A>> ofConsumers() {
        return new Event<>(listeners -> value -> listeners.forEach(listener -> listener.accept(value)));
    }

    // The game hosts one server a run; a host that starts another in the same run drops the old listeners.
    public static void clearAll() {
        // Fabric API's Event has no such reset.
        ALL.forEach(event -> event.listeners.clear());
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
