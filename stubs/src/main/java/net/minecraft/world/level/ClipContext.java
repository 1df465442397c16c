/* Stand-in for Minecraft 1.20.1's ClipContext (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/** A segment to clip against block colliders and, as asked, fluids. */
public class ClipContext {
    public enum Block { COLLIDER }
    public enum Fluid {
        NONE, ANY;
        public boolean canPick(FluidState state) { return this == ANY && !state.m_76178_(); }
    }
    private final Vec3 from, to;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.fluid = fluid;
    }
    public Vec3 from() { return from; }
    public Vec3 to() { return to; }
    public Fluid fluid() { return fluid; }
}
