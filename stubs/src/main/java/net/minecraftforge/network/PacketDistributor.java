/* Stand-in for Forge 47's PacketDistributor (stubs/): only the targets this mod uses; not Forge's code. */
package net.minecraftforge.network;

import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class PacketDistributor<T> {
    /** Players in the point's dimension closer than its radius. */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>((p, player) ->
            Objects.equals(player.m_9236_().m_46472_(), p.dim) && player.m_20182_().m_82557_(new Vec3(p.x, p.y, p.z)) < p.r2 * p.r2);

    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(BiPredicate<T, ServerPlayer> reaches) { this.reaches = reaches; }

    public PacketTarget with(Supplier<T> input) {
        T value = input.get();
        return new PacketTarget(player -> reaches.test(value, player));
    }

    public record PacketTarget(Predicate<ServerPlayer> reaches) {}

    /** r2 is the radius, as the mod passes it. */
    public static final class TargetPoint {
        public final double x, y, z, r2;
        public final ResourceKey<Level> dim;

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.x = x; this.y = y; this.z = z; this.r2 = r2; this.dim = dim;
        }
    }
}
