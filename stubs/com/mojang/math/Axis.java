// Stand-in for Minecraft: only the members this project calls.
package com.mojang.math;

@FunctionalInterface
public interface Axis {
    Axis f_252403_ = degrees -> new float[] {0, 0, 1, degrees};

    // Plain: the rotation as {x, y, z, degrees} about the axis.
    float[] m_252977_(float degrees);
}
