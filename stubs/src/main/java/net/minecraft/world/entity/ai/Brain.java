/* Stand-in for Minecraft 1.20.1's Brain (stubs/): memories only, the members this mod and the host call; not the game's code. */
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    /** Remaining ticks of memories set with an expiry. */
    private final Map<MemoryModuleType<?>, Long> expiries = new HashMap<>();

    public boolean m_21874_(MemoryModuleType<?> type) { return memories.containsKey(type); }
    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) { return Optional.ofNullable((U) memories.get(type)); }
    /** Sets a memory without expiry; null erases it. */
    public <U> void m_21879_(MemoryModuleType<U> type, U value) { m_21882_(type, value, -1L); }
    public <U> void m_21882_(MemoryModuleType<U> type, U value, long ticks) {
        if (value == null) { m_21936_(type); return; }
        memories.put(type, value);
        if (ticks > 0) expiries.put(type, ticks); else expiries.remove(type);
    }
    public <U> void m_21936_(MemoryModuleType<U> type) { memories.remove(type); expiries.remove(type); }
    /** One tick of the brain: memories past their expiry are forgotten. */
    public void m_21865_(ServerLevel level, E entity) {
        expiries.replaceAll((type, ticks) -> ticks - 1);
        expiries.entrySet().removeIf(entry -> {
            if (entry.getValue() > 0) return false;
            memories.remove(entry.getKey());
            return true;
        });
    }
}
