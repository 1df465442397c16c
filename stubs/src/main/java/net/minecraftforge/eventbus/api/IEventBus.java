/* Stand-in for Forge 47's IEventBus (stubs/): only the members this mod and the host call; not Forge's code. */
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);
    /** The event type is taken from the consumer: declared by a class, or learnt per event class for a lambda. */
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer);
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> consumer);
    default <T extends Event> void addListener(Consumer<T> consumer) { addListener(EventPriority.NORMAL, false, consumer); }
    /** Runs the listeners of the event's type in priority order; returns whether it ended canceled. */
    boolean post(Event event);
}
