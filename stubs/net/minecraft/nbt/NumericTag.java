// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    private final Number value;
    private final byte id;

    NumericTag(Number value, int id) { this.value = value; this.id = (byte) id; }

    public Number m_8103_() { return value; }
    @Override public byte m_7060_() { return id; }
    @Override public Tag m_6426_() { return this; }
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    /**
     * Bare number; Minecraft adds a type letter such as b for byte tags.
     */
    @Override public String toString() { return String.valueOf(value); }
}
