/* Stand-in for Minecraft 1.20.1's Registry (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** Entries of one kind by key. */
public interface Registry<T> {
    ResourceKey<? extends Registry<T>> m_123023_();
    /** The entry's holder; a missing key throws. */
    Holder.Reference<T> m_246971_(ResourceKey<T> key);
}
