// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.nbt;

import java.util.Arrays;

public final class LongArrayTag implements Tag {
    private final long[] values;

    public LongArrayTag(long[] values) { this.values = values; }

    public long[] m_128851_() { return values; }
    @Override public byte m_7060_() { return 12; }
    @Override public Tag m_6426_() { return new LongArrayTag(values.clone()); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.values, values); }
    @Override public int hashCode() { return Arrays.hashCode(values); }
    /**
     * This prints [1, 2] where Minecraft's prints SNBT such as [L;1L,2L].
     */
    @Override public String toString() { return Arrays.toString(values); }
}
