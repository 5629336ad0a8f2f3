// Stand-in for Minecraft: only the members this project calls (DynamicOps over tags for codecs).
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Arrays;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps f_128958_ = new NbtOps();

    protected NbtOps() {
    }

    /**
     * This gives an empty compound where Minecraft's gives the end tag.
     */
    @Override public Tag empty() { return new CompoundTag(); }
    @Override public Tag createString(String value) { return StringTag.m_129297_(value); }
    @Override public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.m_7916_()) : DataResult.error(() -> "Not a string: " + input);
    }
    @Override public Tag createInt(int value) { return IntTag.m_128679_(value); }
    @Override public Tag createLong(long value) { return LongTag.m_128882_(value); }
    @Override public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.m_8103_()) : DataResult.error(() -> "Not a number: " + input);
    }
    @Override public Tag createList(Stream<Tag> values) {
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }
    /**
     * Only list and long-array tags stream here, while Minecraft's also streams byte and int
     * arrays.
     */
    @Override public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag l) return DataResult.success(l.stream());
        if (input instanceof LongArrayTag a) return DataResult.success(Arrays.stream(a.m_128851_()).mapToObj(this::createLong));
        return DataResult.error(() -> "Not a list: " + input);
    }
    @Override public Tag emptyMap() { return new CompoundTag(); }
    @Override public Tag set(Tag map, String key, Tag value) {
        ((CompoundTag) map).m_128365_(key, value);
        return map;
    }
    @Override public DataResult<Tag> get(Tag map, String key) {
        return map instanceof CompoundTag c && c.m_128441_(key) ? DataResult.success(c.m_128423_(key)) : DataResult.error(() -> "No key " + key);
    }
    /**
     * A map that is not a compound throws ClassCastException here, while Minecraft's returns it
     * unchanged.
     */
    @Override public Tag remove(Tag map, String key) {
        CompoundTag copy = ((CompoundTag) map).m_6426_();
        copy.m_128473_(key);
        return copy;
    }
}
