// Stand-in for Minecraft: only the members this project calls (a plain map of tags).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    /**
     * A null value is stored here, while Minecraft's put throws IllegalArgumentException for it.
     */
    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    public Tag m_128423_(String key) { return tags.get(key); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.m_7060_() == type || type == 99 && t instanceof NumericTag);
    }
    public void m_128473_(String key) { tags.remove(key); }
    public boolean m_128456_() { return tags.isEmpty(); }

    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.m_128266_((byte) (v ? 1 : 0))); }
    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }
    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.m_8103_() : 0; }
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }
    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag t ? t.m_128851_() : new long[0]; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).m_7060_() == type) ? l : new ListTag();
    }

    @Override public byte m_7060_() { return 10; }
    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * This prints the map's own form, key=value, where Minecraft's prints SNBT such as
     * {key:value}.
     */
    @Override public String toString() { return tags.toString(); }
}
