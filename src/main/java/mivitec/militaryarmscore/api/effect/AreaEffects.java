/*
 * Spawns an area-field entity into a server level and returns it. The position must pass
 * Numbers.finite on all three coordinates and sit in a block the level reports as loaded;
 * otherwise an IllegalArgumentException is thrown before any field is created.
 */
package mivitec.militaryarmscore.api.effect;

import mivitec.militaryarmscore.common.math.Numbers;
import mivitec.militaryarmscore.common.projectile.CoreAreaField;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class AreaEffects {
    public static CoreAreaField spawn(ServerLevel level, Vec3 at, UUID owner, AreaParameters parameters) {
        if (!Numbers.finite(at.f_82479_, at.f_82480_, at.f_82481_)
                || !level.m_46805_(BlockPos.m_274446_(at))) {
            throw new IllegalArgumentException("Area position is not loaded");
        }
        CoreAreaField field = CoreAreaField.create(level, at, owner, parameters);
        // A false result means the level did not add the entity. This is raised as an
        // IllegalStateException so the caller never gets back a field that is not in the world.
        if (!level.m_7967_(field)) {
            throw new IllegalStateException("Area spawn rejected");
        }
        return field;
    }

    private AreaEffects() {
    }
}
