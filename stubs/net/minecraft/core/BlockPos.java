// Stand-in for Minecraft: only the members this project calls (real positions, packing and codec).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.List;

public class BlockPos extends Vec3i {
    /**
     * This encodes as a list of ints where Minecraft's codec writes an int array, and a list
     * shorter than three throws instead of giving a decode error.
     */
    public static final Codec<BlockPos> f_121852_ = Codec.INT.listOf()
            .xmap(l -> new BlockPos(l.get(0), l.get(1), l.get(2)), p -> List.of(p.m_123341_(), p.m_123342_(), p.m_123343_()));
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public BlockPos m_7949_() { return this; }
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz); }
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
    public BlockPos m_7494_() { return m_6630_(1); }
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }
    public BlockPos m_7495_() { return m_6625_(1); }
    public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); }

    // 26 bits x, 26 bits z, 12 bits y.
    public long m_121878_() {
        return ((long) m_123341_() & 0x3FFFFFFL) << 38 | ((long) m_123343_() & 0x3FFFFFFL) << 12 | ((long) m_123342_() & 0xFFFL);
    }
    public static BlockPos m_122022_(long p) {
        return new BlockPos((int) (p >> 38), (int) (p << 52 >> 52), (int) (p << 26 >> 38));
    }
}
