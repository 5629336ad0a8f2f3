// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private LongTag(long v) { super(v, 4); }

    public static LongTag m_128882_(long v) { return new LongTag(v); }
}
