/* Stand-in for Minecraft 1.20.1's Holder (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** A registry value. */
public interface Holder<T> {
    T m_203334_();
    boolean m_203565_(ResourceKey<T> key);

    /** A registered value with its key. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }

        @Override public T m_203334_() { return value; }
        @Override public boolean m_203565_(ResourceKey<T> k) { return key.equals(k); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
