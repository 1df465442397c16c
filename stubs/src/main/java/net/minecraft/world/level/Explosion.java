/* Stand-in for Minecraft 1.20.1's Explosion (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * An explosion: m_46061_ lists the blocks in its radius (unless KEEP) and the entities within twice
 * the radius, then hits those entities; m_46075_ breaks the listed blocks.
 */
public class Explosion {
    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY }

    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction interaction) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z;
        this.radius = radius; this.fire = fire; this.interaction = interaction;
    }

    public Vec3 center() { return new Vec3(x, y, z); }

    public void m_46061_() {
        toBlow.clear();
        if (interaction != BlockInteraction.KEEP) {
            int r = (int) Math.ceil(radius);
            BlockPos c = BlockPos.m_274561_(x, y, z);
            for (BlockPos p : BlockPos.m_121976_(c.m_123341_() - r, c.m_123342_() - r, c.m_123343_() - r, c.m_123341_() + r, c.m_123342_() + r, c.m_123343_() + r)) {
                double dx = p.m_123341_() + 0.5 - x, dy = p.m_123342_() + 0.5 - y, dz = p.m_123343_() + 0.5 - z;
                if (dx * dx + dy * dy + dz * dz <= radius * radius && !level.m_8055_(p).m_60795_()
                        && level.m_8055_(p).fluid().m_76178_()) toBlow.add(p.m_7949_());
            }
        }
        double reach = radius * 2.0;
        Vec3 center = center();
        List<Entity> hit = new ArrayList<>();
        for (Entity entity : level.m_6249_(source, new AABB(center, center).m_82400_(reach + 1), e -> true))
            if (entity.m_20182_().m_82554_(center) <= reach) hit.add(entity);
        detonate(hit);
        for (Entity entity : hit) {
            Vec3 away = entity.m_20182_().m_82546_(center);
            double impact = 1.0 - away.m_82553_() / reach;
            if (impact <= 0) continue;
            entity.m_6469_(level.m_269111_().m_269036_(source, null), (float) (impact * reach * 4.0));
            Vec3 push = away.m_82556_() < 1.0E-9 ? Vec3.f_82478_ : away.m_82541_().m_82490_(impact);
            entity.m_5997_(push.f_82479_, push.f_82480_, push.f_82481_);
        }
    }

    /** Listeners of the detonate event may change the entities to hit. */
    protected void detonate(List<Entity> entities) { ForgeEventFactory.onExplosionDetonate(level, this, entities); }

    /** Breaks the listed blocks; a fire explosion leaves fire where it can last. */
    public void m_46075_(boolean effects) {
        for (BlockPos pos : toBlow) level.m_46597_(pos, Blocks.AIR.defaultState());
        if (fire) for (BlockPos pos : toBlow)
            if (level.m_8055_(pos).m_60795_() && Blocks.FIRE.defaultState().m_60710_(level, pos)) level.m_46597_(pos, Blocks.FIRE.defaultState());
    }
}
