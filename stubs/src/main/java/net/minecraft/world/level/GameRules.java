/* Stand-in for Minecraft 1.20.1's GameRules (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** Boolean game rules by key, with defaults; the caller can set them. */
public class GameRules {
    public static final Key<BooleanValue> f_46131_ = new Key<>("doFireTick", true);
    public static final Key<BooleanValue> f_254705_ = new Key<>("blockExplosionDropDecay", true);
    private final Map<Key<BooleanValue>, Boolean> values = new HashMap<>();

    public boolean m_46207_(Key<BooleanValue> key) { return values.getOrDefault(key, key.fallback); }
    public void set(Key<BooleanValue> key, boolean value) { values.put(key, value); }

    public static final class Key<T> {
        private final String id;
        private final boolean fallback;
        Key(String id, boolean fallback) { this.id = id; this.fallback = fallback; }
        @Override public String toString() { return id; }
    }
    public static final class BooleanValue { private BooleanValue() {} }
}
