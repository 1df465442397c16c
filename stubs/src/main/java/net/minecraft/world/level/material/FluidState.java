/* Stand-in for Minecraft 1.20.1's FluidState (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;

public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean source;

    FluidState(Fluid type, int amount, boolean source) { this.type = type; this.amount = amount; this.source = source; }

    public boolean m_76178_() { return amount == 0; }
    public boolean m_205070_(TagKey<Fluid> tag) { return type.is(tag); }
    /** Full height under the same fluid, otherwise amount / 9 of a block. */
    public float m_76155_(BlockGetter level, BlockPos pos) {
        if (m_76178_()) return 0;
        return level.m_6425_(pos.m_7494_()).type == type ? 1.0F : amount / 9.0F;
    }
    @Override public String toString() { return type + (source ? "[source]" : "[" + amount + "]"); }
}
