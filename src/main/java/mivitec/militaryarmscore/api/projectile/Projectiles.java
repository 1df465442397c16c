package mivitec.militaryarmscore.api.projectile;

import mivitec.militaryarmscore.common.math.Numbers;
import mivitec.militaryarmscore.common.network.EffectNetwork;
import mivitec.militaryarmscore.common.projectile.CoreProjectile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** Stateless facade for spawning physical projectiles. */
public final class Projectiles {
    /**
     * Spawns a projectile and, for bullets, sends a matching tracer shot to nearby clients.
     *
     * @param level non-null loaded server level.
     * @param from finite non-null origin.
     * @param velocity finite non-null initial velocity.
     * @param owner projectile owner id.
     * @param parameters non-null projectile parameters.
     * @return the active spawned projectile.
     * @throws IllegalArgumentException for non-finite coordinates or an unloaded chunk.
     * @throws IllegalStateException if the level rejects the projectile.
     */
    public static CoreProjectile spawn(ServerLevel level, Vec3 from, Vec3 velocity, UUID owner,
            ProjectileParameters parameters) {
        // Checked before the chunk lookup so non-finite values reach neither the block position
        // nor the projectile.
        if (!Numbers.finite(from.f_82479_, from.f_82480_, from.f_82481_, velocity.f_82479_,
                velocity.f_82480_, velocity.f_82481_)) {
            throw new IllegalArgumentException("Projectile coordinates");
        }
        // Only the origin's chunk is checked; the flight path may still leave loaded terrain.
        if (!level.m_46805_(BlockPos.m_274446_(from))) {
            throw new IllegalArgumentException("Projectile chunk is not loaded");
        }
        var projectile = CoreProjectile.create(level, from, velocity, owner, parameters);
        // The tracer is sent only after the level accepts the entity, so clients never get a shot
        // for an id that does not exist.
        if (!level.m_7967_(projectile)) throw new IllegalStateException("Projectile spawn rejected");
        if (parameters.style() == ProjectileParameters.Style.BULLET) {
            // Only bullets get a tracer, within 256 blocks of the origin. It carries the entity
            // id, lifetime, hit radius and scale so the client copy matches the server projectile.
            EffectNetwork.nearby(level, from, 256.0D, new EffectNetwork.Shot(projectile.m_19879_(), from,
                    velocity, parameters.lifetime(), parameters.hitRadius(), false, parameters.scale()));
        }
        return projectile;
    }
    private Projectiles() {}
}
