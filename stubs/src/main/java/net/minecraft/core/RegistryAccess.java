/* Stand-in for Minecraft 1.20.1's RegistryAccess (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

/** Registries by key. */
public interface RegistryAccess {
    /** The registry; a missing one throws. */
    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key);

    /** Holds the registries the host adds. */
    class Simple implements RegistryAccess {
        private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

        public <T> Simple add(Registry<T> registry) { registries.put(registry.m_123023_(), registry); return this; }

        @SuppressWarnings("unchecked")
        @Override public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> r = registries.get(key);
            if (r == null) throw new IllegalStateException("Missing registry: " + key);
            return (Registry<E>) r;
        }
    }
}
