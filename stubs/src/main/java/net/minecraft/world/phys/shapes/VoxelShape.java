/* Stand-in for Minecraft 1.20.1's VoxelShape (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A shape made of boxes (made by Shapes). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean m_83281_() { return boxes.isEmpty(); }
    public List<AABB> m_83299_() { return boxes; }
    /** Highest coordinate along the axis; -inf when empty. */
    public double m_83297_(Direction.Axis axis) {
        double v = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) v = Math.max(v, axis.m_6150_(b.f_82291_, b.f_82292_, b.f_82293_));
        return v;
    }
    public VoxelShape m_83216_(double x, double y, double z) { return new VoxelShape(boxes.stream().map(b -> b.m_82386_(x, y, z)).toList()); }

    /** The segment against this block-local shape placed at pos: the entered face, an inside hit when from is inside, or null. */
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        Vec3 local = from.m_82546_(new Vec3(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
        for (AABB b : boxes) {
            if (b.m_82390_(local)) {
                // Facing back against the main direction of travel.
                Vec3 d = to.m_82546_(from);
                double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
                Direction.Axis axis = ax >= ay && ax >= az ? Direction.Axis.X : ay >= az ? Direction.Axis.Y : Direction.Axis.Z;
                Direction face = Direction.m_122387_(axis, axis.m_6150_(d.f_82479_, d.f_82480_, d.f_82481_) > 0
                        ? Direction.AxisDirection.NEGATIVE : Direction.AxisDirection.POSITIVE);
                return new BlockHitResult(from, face, pos, true);
            }
        }
        return AABB.m_82342_(boxes, from, to, pos);
    }
}
