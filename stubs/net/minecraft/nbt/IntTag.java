// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private IntTag(int v) { super(v, 3); }

    public static IntTag m_128679_(int v) { return new IntTag(v); }
}
