// Stand-in for Minecraft: only the members this project calls. Keeps only the push depth and the summed translation.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] top = new float[3];

    public void m_85836_() {
        stack.push(top);
        top = top.clone();
    }

    public void m_85849_() { top = stack.pop(); }

    public void m_252880_(float x, float y, float z) {
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    public void m_252781_(float[] rotation) {
    }
}
