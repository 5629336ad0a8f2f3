// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private ByteTag(byte v) { super(v, 1); }

    public static ByteTag m_128266_(byte v) { return new ByteTag(v); }
}
