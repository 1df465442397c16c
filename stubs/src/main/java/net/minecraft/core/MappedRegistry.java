/* Stand-in for Minecraft 1.20.1's MappedRegistry (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

/** Map-backed registry, filled by the host with register. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public Holder.Reference<T> register(ResourceKey<T> id, T value) {
        Holder.Reference<T> ref = new Holder.Reference<>(id, value);
        entries.put(id, ref);
        return ref;
    }

    @Override public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    @Override public Holder.Reference<T> m_246971_(ResourceKey<T> id) {
        Holder.Reference<T> r = entries.get(id);
        if (r == null) throw new IllegalStateException("Missing key in " + key + ": " + id);
        return r;
    }
    @Override public String toString() { return "Registry[" + key + " (" + entries.size() + ")]"; }
}
