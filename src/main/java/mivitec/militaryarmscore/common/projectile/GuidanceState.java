/*
 * Holds the point a guided projectile steers toward, and optionally an entity tracked by UUID plus
 * an index into its parts array. designate sets either a fixed point or a lock, and tick refreshes
 * the point from the tracked entity's bounding-box centre each call. When the target vanishes or
 * leaves valid bounds, the lock is dropped and the state coasts on the last point. save/restore
 * persist range, coasting and lock but not the point, which the caller stores.
 */
package mivitec.militaryarmscore.common.projectile;

import mivitec.militaryarmscore.common.math.Numbers;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

/** Finite seeker target state. */
public class GuidanceState {
    private Vec3 point;
    private final double range;
    private UUID entity;
    /**
     * -1 means the root entity itself rather than one of its parts.
     */
    private int part = -1;
    /**
     * True when no live lock exists. CoreProjectile stops steering while this holds.
     */
    private boolean coasting;

    public GuidanceState(Vec3 point) { this(point, 128.0); }

    public GuidanceState(Vec3 point, double range) {
        // Range must be finite and within 16..2048, otherwise construction throws.
        if (!Double.isFinite(range) || range < 16.0 || range > 2048.0) throw new IllegalArgumentException("Guidance range");
        this.point = point;
        this.range = range;
    }

    public double range() { return range; }
    public Vec3 point() { return point; }
    public UUID entityId() { return entity; }
    public boolean coasting() { return coasting; }

    public GuidanceState copy() {
        GuidanceState copy = new GuidanceState(point, range);
        copy.entity = entity;
        copy.part = part;
        copy.coasting = coasting;
        return copy;
    }

    /**
     * A point designation ends with a fixed point and not coasting. An entity designation stays
     * coasting at the given point unless the id resolves, and a part must also appear in its
     * parent's parts array.
     */
    public void designate(ServerLevel level, int targetId, Vec3 targetPoint, boolean entityHit) {
        point = targetPoint;
        entity = null;
        part = -1;
        coasting = false;
        if (!entityHit) return;

        coasting = true;
        Entity found = level.m_6815_(targetId);
        if (found == null) {
            // When the id lookup returns null, the level's part entities are searched by id.
            for (PartEntity<?> child : level.getPartEntities()) {
                if (child.m_19879_() == targetId) {
                    found = child;
                    break;
                }
            }
        }
        if (found == null) return;

        Entity root = found instanceof PartEntity<?> child ? child.getParent() : found;
        if (found instanceof PartEntity<?>) {
            PartEntity<?>[] parts = root.getParts();
            if (parts != null) {
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i] == found) {
                        part = i;
                        break;
                    }
                }
            }
            if (part < 0) return;
        }
        // Tracks the root's UUID, so refresh can re-resolve the part by index each call.
        entity = root.m_20148_();
        coasting = false;
        refresh(level);
    }

    public Vec3 tick(ServerLevel level) {
        refresh(level);
        return point;
    }

    private void refresh(ServerLevel level) {
        if (entity == null) return;
        Entity parent = level.m_8791_(entity);
        Entity target = parent;
        if (parent != null && part >= 0) {
            PartEntity<?>[] parts = parent.getParts();
            // The part is rejected when the array is missing, the index is out of range, the slot
            // is null, or it reports a different parent.
            target = parts == null || part >= parts.length || parts[part] == null
                    || parts[part].getParent() != parent ? null : parts[part];
        }
        if (parent == null || parent.m_213877_() || !parent.m_6084_() || parent.m_5833_()
                || target == null || target.m_213877_()) {
            forget();
            return;
        }
        Vec3 center = target.m_20191_().m_82399_();
        BlockPos block = BlockPos.m_274446_(center);
        // Also drops the lock when the centre is non-finite, the block check fails, or y is below
        // m_141937_() or more than 64 above m_151558_().
        if (!Numbers.finite(center.f_82479_, center.f_82480_, center.f_82481_)
                || !level.m_46805_(block) || !level.m_6857_().m_61937_(target.m_20183_())
                || center.f_82480_ < level.m_141937_() || center.f_82480_ > level.m_151558_() + 64) {
            forget();
            return;
        }
        point = center;
    }

    private void forget() {
        entity = null;
        part = -1;
        coasting = true;
    }

    public CompoundTag save() {
        var tag = new CompoundTag();
        tag.m_128347_("Range", range);
        tag.m_128379_("Coasting", coasting);
        if (entity != null) {
            tag.m_128362_("Entity", entity);
            tag.m_128405_("Part", part);
        }
        return tag;
    }

    public void restore(CompoundTag tag) {
        int value = tag.m_128451_("Part");
        coasting = tag.m_128471_("Coasting");
        entity = null;
        part = -1;
        // A lock is restored only when not coasting, an Entity UUID is present and Part lies in
        // -1..255. Otherwise the state is left coasting with no entity.
        if (!coasting && tag.m_128403_("Entity") && value >= -1 && value <= 255) {
            entity = tag.m_128342_("Entity");
            part = value;
        }
    }

    public static GuidanceState load(Vec3 point, CompoundTag tag, double fallback) {
        double range = tag.m_128441_("Range") ? tag.m_128459_("Range") : fallback;
        // A missing or invalid saved range uses the fallback, which the constructor still checks.
        if (!Double.isFinite(range) || range < 16.0 || range > 2048.0) range = fallback;
        var state = new GuidanceState(point, range);
        state.restore(tag);
        return state;
    }
}
