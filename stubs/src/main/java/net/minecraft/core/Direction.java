/* Stand-in for Minecraft 1.20.1's Direction (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.core;

/** The six block faces, in the order DOWN, UP, NORTH, SOUTH, WEST, EAST. */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;
    Direction(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int m_122429_() { return x; }
    public int m_122430_() { return y; }
    public int m_122431_() { return z; }
    public Direction m_122424_() { return values()[ordinal() ^ 1]; }
    public Axis m_122434_() { return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z; }
    public AxisDirection m_122421_() { return x + y + z > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }

    public static Direction m_122387_(Axis axis, AxisDirection dir) {
        for (Direction d : values()) if (d.m_122434_() == axis && d.m_122421_() == dir) return d;
        throw new IllegalArgumentException(axis + " " + dir);
    }

    public enum Axis {
        X, Y, Z;
        /** Picks the coordinate of this axis. */
        public double m_6150_(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
    }

    public enum AxisDirection { POSITIVE, NEGATIVE }
}
