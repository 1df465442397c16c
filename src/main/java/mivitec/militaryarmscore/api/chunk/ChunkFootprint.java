/*
 * Turns shapes in world space into packed chunk keys: disk adds each chunk whose 16-wide square
 * comes within a radius of a point, and line covers a segment by sampling disks along it. Both add
 * into the caller's set instead of returning one. Both throw on non-finite or negative input and
 * on footprints beyond 4096.
 */
package mivitec.militaryarmscore.api.chunk;

import mivitec.militaryarmscore.common.math.Numbers;

import java.util.Set;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

public final class ChunkFootprint {

    public static void line(Set<Long> chunks, Vec3 first, Vec3 second, double halfWidth) {
        line(chunks, first, second, halfWidth, 4);
    }

    public static void line(Set<Long> chunks, Vec3 first, Vec3 second,
            double halfWidth, double padding) {
        if (!(Numbers.finite(first.f_82479_, first.f_82480_, first.f_82481_)
                && Numbers.finite(second.f_82479_, second.f_82480_, second.f_82481_)
                && Double.isFinite(halfWidth) && Double.isFinite(padding) && halfWidth >= 0
                && padding >= 0))
            throw new IllegalArgumentException("Invalid chunk route");

        // Samples are at most 8 blocks apart by the distance the vector call returns. For example,
        // a distance of 20 gives 3 steps and disks at fractions 0, 1/3, 2/3 and 1, each of radius
        // halfWidth plus padding. Equal endpoints give 0 steps and a single disk at the start.
        int steps = (int) Math.ceil(first.m_82546_(second).m_165924_() / 8);
        if (steps > 4096)
            throw new IllegalArgumentException("Route too long");
        for (int i = 0; i <= steps; i++)
            disk(chunks, first.m_165921_(second, steps == 0 ? 0 : (double) i / steps), halfWidth + padding);
    }

    public static void disk(Set<Long> chunks, Vec3 center, double radius) {
        if (!Numbers.finite(center.f_82479_, center.f_82480_, center.f_82481_, radius) || radius < 0
                || radius > 4096)
            throw new IllegalArgumentException("Invalid chunk disk");
        int minX = (int) Math.floor((center.f_82479_
                - radius) / 16), maxX = (int) Math.floor((center.f_82479_ + radius) / 16);
        int minZ = (int) Math.floor((center.f_82481_
                - radius) / 16), maxZ = (int) Math.floor((center.f_82481_ + radius) / 16);
        for (int x = minX; x <= maxX; x++)
            for (int z = minZ; z <= maxZ; z++) {
                // hx and hz are the gaps from the center to the nearest edge of the chunk's
                // square, and each is zero when the center lies inside that span. For example,
                // center 8,8 with radius 10 keeps chunk 1,0 (gaps 8 and 0, 64 <= 100) but drops
                // chunk 1,1 (64 + 64 > 100).
                var hx = Math.max(x * 16d - center.f_82479_,
                        Math.max(0.0, center.f_82479_
                                - (x * 16d + 16)));
                var hz = Math.max(z * 16d - center.f_82481_,
                        Math.max(0.0, center.f_82481_
                                - (z * 16d + 16)));
                if (hx * hx + hz * hz <= radius * radius)
                    chunks.add(ChunkPos.m_45589_(x, z));
                // The size check also counts keys the caller's set held before this call, so a
                // reused set can reach the limit sooner.
                if (chunks.size() > 4096)
                    throw new IllegalArgumentException("Chunk footprint too large");
            }
    }

    private ChunkFootprint() {
    }
}
