/*
 * Places fire at an empty, fluid-free, loaded position next to a flammable block, but only when
 * the source can see it. It first checks the enabled flag, the f_46131_ game rule and the source's
 * state. It then finds a flammable neighbor, traces a ray from the given point, and sets the fire
 * state. Finally it posts a Forge block-place event and rolls the block back if that event is
 * cancelled. It returns true only when fire stays in place.
 */
package mivitec.militaryarmscore.common.combat;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;

public final class BlockIgnition {
    public static boolean igniteVisible(ServerLevel level, Entity source, UUID owner, Vec3 from, BlockPos pos,
            boolean enabled) {
        if (!enabled || !level.m_46469_().m_46207_(GameRules.f_46131_) || source.m_213877_() || !level.m_46805_(pos)
                || !level.m_8055_(pos).m_60795_() || !level.m_6425_(pos).m_76178_()) return false;
        Direction placementSide = null;
        // Neighbors are tried in Direction.values() order and the first flammable one wins;
        // placementSide is the opposite of the direction leading to it.
        for (Direction side : Direction.values()) {
            BlockPos supportPos = pos.m_121945_(side);
            if (level.m_46805_(supportPos)
                    && level.m_8055_(supportPos).isFlammable(level, supportPos, side.m_122424_())) {
                placementSide = side.m_122424_();
                break;
            }
        }
        if (placementSide == null) return false;
        // Fire is only placed where the source has a clear line of sight to the block
        BlockHitResult line = level.m_45547_(new ClipContext(from,
                new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.2, pos.m_123343_() + 0.5), ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY,
                source));
        if (line.m_6662_() != HitResult.Type.MISS) return false;
        BlockState fire = BaseFireBlock.m_49245_(level, pos);
        if (!fire.m_60710_(level, pos)) return false;
        // The snapshot must be taken before the fire is set, so a cancelled place event can
        // restore the previous block.
        BlockSnapshot replaced = BlockSnapshot.create(level.m_46472_(), level, pos);
        if (!level.m_46597_(pos, fire)) return false;
        // The event is attributed to the owner when that entity is present in this level;
        // otherwise it goes to the source.
        Entity placer = owner == null ? null : level.m_8791_(owner);
        if (ForgeEventFactory.onBlockPlace(placer == null ? source : placer, replaced, placementSide)) {
            replaced.restore(true, false);
            return false;
        }
        return true;
    }
    private BlockIgnition() {}
}
