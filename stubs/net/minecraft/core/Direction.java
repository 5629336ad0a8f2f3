// Stand-in for Minecraft: only the members this project calls (real directions and axes).
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    Direction(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int m_122429_() { return x; }
    public int m_122430_() { return y; }
    public int m_122431_() { return z; }

    public Axis m_122434_() { return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z; }
    public AxisDirection m_122421_() { return x + y + z > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }
    public Direction m_122424_() { return m_122390_(m_122421_() == AxisDirection.POSITIVE ? AxisDirection.NEGATIVE : AxisDirection.POSITIVE, m_122434_()); }

    public static Direction m_122390_(AxisDirection dir, Axis axis) {
        for (Direction d : values()) if (d.m_122421_() == dir && d.m_122434_() == axis) return d;
        throw new IllegalArgumentException();
    }

    public enum Axis { X, Y, Z }

    public enum AxisDirection { POSITIVE, NEGATIVE }
}
