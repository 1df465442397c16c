/* Stand-in for Minecraft 1.20.1's MemoryModuleType (stubs/): only the memory types this mod uses; not the game's code. */
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class MemoryModuleType<U> {
    /** Attack target, nearest visible player, nearest visible attackable player, walk target, look target. */
    public static final MemoryModuleType<LivingEntity> f_26372_ = new MemoryModuleType<>("attack_target");
    public static final MemoryModuleType<Player> f_26368_ = new MemoryModuleType<>("nearest_visible_player");
    public static final MemoryModuleType<Player> f_148206_ = new MemoryModuleType<>("nearest_visible_targetable_player");
    public static final MemoryModuleType<Object> f_26370_ = new MemoryModuleType<>("walk_target");
    public static final MemoryModuleType<Object> f_26371_ = new MemoryModuleType<>("look_target");

    private final String name;
    public MemoryModuleType(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
