/* Stand-in for Minecraft 1.20.1's OptionInstance (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.client;

import java.util.Objects;

public final class OptionInstance<T> {
    private T value;
    public OptionInstance(T value) { this.value = Objects.requireNonNull(value); }
    public T m_231551_() { return value; }
    public void m_231514_(T value) { this.value = Objects.requireNonNull(value); }
}
