// Stand-in for Forge: a bus that really calls its listeners (by priority, then in order added).
package net.minecraftforge.eventbus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class EventBus implements IEventBus {
    public record Listener(EventPriority priority, boolean receiveCancelled, Class<?> eventType, Consumer<Event> consumer) {}

    public final List<Listener> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        listeners.add(new Listener(priority, receiveCancelled, eventType, (Consumer<Event>) consumer));
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    public boolean post(Event event) {
        for (Listener l : List.copyOf(listeners)) {
            if (l.eventType.isInstance(event) && (l.receiveCancelled || !event.isCanceled())) l.consumer.accept(event);
        }
        return event.isCanceled();
    }
}
