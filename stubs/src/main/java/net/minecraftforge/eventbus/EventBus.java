/* Stand-in for Forge 47's event bus (stubs/): priorities, cancelling, @SubscribeEvent methods, listeners; not Forge's code. */
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type null: a lambda whose event type is learnt per posted event class (see probe). */
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Object> call, Set<Class<?>> rejected) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Class<?> c = owner; c != null && c != Object.class; c = statics ? null : c.getSuperclass())
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
                if (s == null) continue;
                if (Modifier.isStatic(m.getModifiers()) != statics)
                    throw new IllegalArgumentException(m + (statics ? " must be static" : " must not be static") + " to register " + target);
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    throw new IllegalArgumentException(m + " must take exactly one Event");
                m.setAccessible(true);
                Object receiver = statics ? null : target;
                add(new Listener(s.priority(), s.receiveCanceled(), m.getParameterTypes()[0], e -> invoke(m, receiver, e), null));
            }
    }

    private static void invoke(Method m, Object receiver, Object event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error r) throw r;
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        Class<?> type = null;
        if (!consumer.getClass().isHidden() && !consumer.getClass().isSynthetic())
            for (Method m : consumer.getClass().getMethods())
                if (m.getName().equals("accept") && m.getParameterCount() == 1 && !m.isBridge() && Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    type = m.getParameterTypes()[0];
        add(new Listener(priority, receiveCanceled, type, (Consumer<Object>) (Consumer<?>) consumer, type == null ? ConcurrentHashMap.newKeySet() : null));
    }

    @SuppressWarnings("unchecked")
    @Override public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, type, (Consumer<Object>) (Consumer<?>) consumer, null));
    }

    private synchronized void add(Listener l) {
        int i = listeners.size();
        while (i > 0 && listeners.get(i - 1).priority.ordinal() > l.priority.ordinal()) i--;
        listeners.add(i, l);
    }

    @Override public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) {
                if (l.type.isInstance(event)) l.call.accept(event);
            } else if (!l.rejected.contains(event.getClass())) probe(l, event);
        }
        return event.isCanceled();
    }

    /**
     * A lambda's event type cannot be read by reflection, so it is tried: the lambda casts its argument on entry, and
     * its own frame is hidden, so a cast that fails on entry has this method on top of the trace; a cast failing inside
     * the listener's body does not and is rethrown. The rejected event class is then skipped for that listener.
     */
    private static void probe(Listener l, Event event) {
        try {
            l.call.accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            boolean entry = trace.length > 0 && (trace[0].getClassName().equals(EventBus.class.getName()) && trace[0].getMethodName().equals("probe")
                    || trace[0].getClassName().contains("$$Lambda") && trace[0].getMethodName().equals("accept"));
            if (!entry) throw e;
            l.rejected.add(event.getClass());
        }
    }
}
