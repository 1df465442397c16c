/* Stand-in for Forge 47's ForgeRegistry (stubs/): a map of names to entries, each name and entry once; not Forge's code. */
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) { this.name = name; }

    /**
     * There is no frozen state, so entries can be added at any time, whereas Forge rejects
     * registration once its registries are frozen.
     */
    @Override public synchronized void register(ResourceLocation key, V value) {
        if (entries.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        if (keys.containsKey(value)) throw new IllegalStateException("Entry registered twice in " + name + ": " + key + " and " + keys.get(value));
        entries.put(key, value);
        keys.put(value, key);
    }
    @Override public synchronized V getValue(ResourceLocation key) { return entries.get(key); }
    @Override public synchronized ResourceLocation getKey(V value) { return keys.get(value); }
    @Override public synchronized Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(new LinkedHashSet<>(entries.keySet())); }
    @Override public synchronized Collection<V> getValues() { return Collections.unmodifiableList(java.util.List.copyOf(entries.values())); }
    @Override public Iterator<V> iterator() { return getValues().iterator(); }
    @Override public String toString() { return "Registry[" + name + "]"; }
}
