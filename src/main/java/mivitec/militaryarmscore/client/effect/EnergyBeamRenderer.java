/*
 * Appends beam geometry to a BufferBuilder owned by the caller, in groups of four
 * position-and-color vertices transformed by the given matrix. column builds a vertical beam:
 * three nested cylinders, rings and radial glows at the top, and five rings that rise over time.
 * beam draws one open tube along any axis. The caller begins and ends the buffer; every helper
 * only adds vertices.
 */
package mivitec.militaryarmscore.client.effect;

import com.mojang.blaze3d.vertex.BufferBuilder;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class EnergyBeamRenderer {
    /**
     * Ring uses twice this count, so its steps are half as wide.
     */
    private static final int BEAM_SIDES = 32;

    public static void column(
        BufferBuilder buffer,
        Matrix4f matrix,
        Vec3 bottom,
        Vec3 top,
        double radius,
        int red,
        int green,
        double intensity,
        double time
    ) {
        // The three nested layers get thinner and more opaque toward the core. Alphas are scaled
        // by intensity and truncated, so intensity 0.5 gives 9, 32 and 59.
        cylinder(buffer, matrix, bottom, top, radius * 1.4, red, green, 255, (int) (19 * intensity));
        cylinder(buffer, matrix, bottom, top, radius * 0.65, red, green, 255, (int) (65 * intensity));
        cylinder(buffer, matrix, bottom, top, radius * 0.22, 242, 245, 255, (int) (118 * intensity));
        ring(buffer, matrix, top.m_82520_(0.0, 0.10, 0.0), radius * 1.5, 0.23, red, green, 255, (int) (170 * intensity));
        ring(buffer, matrix, top.m_82520_(0.0, 0.12, 0.0), radius * 0.55, 0.20, 255, 242, 255, (int) (220 * intensity));
        Vec3 core = top.m_82520_(0.0, 0.14, 0.0);
        glow(buffer, matrix, core, radius * 1.6, red, green, 255, (int) (145 * intensity));
        glow(buffer, matrix, core.m_82520_(0.0, 0.015, 0.0), radius * 0.55, 255, 249, 255, (int) (230 * intensity));
        cylinder(buffer, matrix, top.m_82520_(0.0, radius * 0.8, 0.0), top.m_82520_(0.0, 0.12, 0.0), radius * 0.35, red, green, 255, (int) (40 * intensity));
        for (int i = 0; i < 5; i++) {
            // At time 0 the five heights are 10, 34, 58, 82 and 106. Each climbs 3 per unit of
            // time and wraps back to 10 after 120.
            double height = 10.0 + ((i * 24 + time * 3.0) % 120.0);
            ring(buffer, matrix, top.m_82520_(0.0, height, 0.0), radius * 0.65, 0.13, red, green, 255, (int) (65 * intensity));
        }
    }

    public static void beam(
        BufferBuilder buffer,
        Matrix4f matrix,
        Vec3 start,
        Vec3 end,
        double radius,
        int red,
        int green,
        int blue,
        int alpha
    ) {
        Vec3 axis = end.m_82546_(start).m_82541_();
        // When the axis is nearly vertical (|y| > 0.99), the x axis is used instead of the
        // up-vector route, which breaks down there.
        Vec3 reference = Math.abs(axis.f_82480_) > 0.99 ? new Vec3(1.0, 0.0, 0.0) : axis.m_82537_(new Vec3(0.0, 1.0, 0.0)).m_82541_();
        // reference and normal give two directions around the axis, which trace the tube's
        // circular cross-section.
        Vec3 normal = axis.m_82537_(reference).m_82541_();
        for (int side = 0; side < BEAM_SIDES; side++) {
            // π*side/16 is the same 2π/32 step that cylinder uses. The tube has no end caps.
            double theta0 = Math.PI * side / (BEAM_SIDES / 2.0);
            double theta1 = Math.PI * (side + 1) / (BEAM_SIDES / 2.0);
            Vec3 a0 = reference.m_82490_(Math.cos(theta0) * radius).m_82549_(normal.m_82490_(Math.sin(theta0) * radius));
            Vec3 a1 = reference.m_82490_(Math.cos(theta1) * radius).m_82549_(normal.m_82490_(Math.sin(theta1) * radius));
            vertex(buffer, matrix, start.m_82549_(a0), red, green, blue, alpha);
            vertex(buffer, matrix, start.m_82549_(a1), red, green, blue, alpha);
            vertex(buffer, matrix, end.m_82549_(a1), red, green, blue, alpha);
            vertex(buffer, matrix, end.m_82549_(a0), red, green, blue, alpha);
        }
    }

    private static void cylinder(
        BufferBuilder buffer,
        Matrix4f matrix,
        Vec3 bottom,
        Vec3 top,
        double radius,
        int red,
        int green,
        int blue,
        int alpha
    ) {
        // Radial offsets have y set to 0, so the cylinder's rim is always horizontal, whatever
        // positions bottom and top have. The two glow calls afterwards add fading caps.
        for (int side = 0; side < BEAM_SIDES; side++) {
            double a0 = side * Math.PI * 2.0 / BEAM_SIDES;
            double a1 = (side + 1) * Math.PI * 2.0 / BEAM_SIDES;
            Vec3 r0 = new Vec3(Math.cos(a0) * radius, 0.0, Math.sin(a0) * radius);
            Vec3 r1 = new Vec3(Math.cos(a1) * radius, 0.0, Math.sin(a1) * radius);
            vertex(buffer, matrix, bottom.m_82549_(r0), red, green, blue, alpha);
            vertex(buffer, matrix, bottom.m_82549_(r1), red, green, blue, alpha);
            vertex(buffer, matrix, top.m_82549_(r1), red, green, blue, alpha);
            vertex(buffer, matrix, top.m_82549_(r0), red, green, blue, alpha);
        }
        glow(buffer, matrix, bottom, radius, red, green, blue, alpha);
        glow(buffer, matrix, top, radius, red, green, blue, alpha);
    }

    private static void glow(
        BufferBuilder buffer,
        Matrix4f matrix,
        Vec3 center,
        double radius,
        int red,
        int green,
        int blue,
        int alpha
    ) {
        for (int side = 0; side < BEAM_SIDES; side++) {
            double a0 = side * Math.PI * 2.0 / BEAM_SIDES;
            double a1 = (side + 1) * Math.PI * 2.0 / BEAM_SIDES;
            // Each wedge is a quad that repeats the center vertex. The edge vertices have alpha 0,
            // so the color fades out toward the rim.
            vertex(buffer, matrix, center, red, green, blue, alpha);
            vertex(buffer, matrix, center.m_82520_(Math.cos(a0) * radius, 0.0, Math.sin(a0) * radius), red, green, blue, 0);
            vertex(buffer, matrix, center.m_82520_(Math.cos(a1) * radius, 0.0, Math.sin(a1) * radius), red, green, blue, 0);
            vertex(buffer, matrix, center, red, green, blue, alpha);
        }
    }

    private static void ring(
        BufferBuilder buffer,
        Matrix4f matrix,
        Vec3 center,
        double radius,
        double width,
        int red,
        int green,
        int blue,
        int alpha
    ) {
        // Inner is clamped at 0, so a width at least equal to the radius draws a filled disc.
        double inner = Math.max(0.0, radius - width);
        double outer = radius + width;
        // 64 steps of π/32 each make one full turn.
        for (int side = 0; side < BEAM_SIDES * 2; side++) {
            double a0 = side * Math.PI / BEAM_SIDES;
            double a1 = (side + 1) * Math.PI / BEAM_SIDES;
            vertex(buffer, matrix, center.m_82520_(Math.cos(a0) * inner, 0.0, Math.sin(a0) * inner), red, green, blue, alpha);
            vertex(buffer, matrix, center.m_82520_(Math.cos(a0) * outer, 0.0, Math.sin(a0) * outer), red, green, blue, alpha);
            vertex(buffer, matrix, center.m_82520_(Math.cos(a1) * outer, 0.0, Math.sin(a1) * outer), red, green, blue, alpha);
            vertex(buffer, matrix, center.m_82520_(Math.cos(a1) * inner, 0.0, Math.sin(a1) * inner), red, green, blue, alpha);
        }
    }

    private static void vertex(BufferBuilder buffer, Matrix4f matrix, Vec3 position, int red, int green, int blue, int alpha) {
        buffer.m_252986_(matrix, (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
            .m_6122_(red, green, blue, alpha)
            .m_5752_();
    }

    private EnergyBeamRenderer() {}
}
