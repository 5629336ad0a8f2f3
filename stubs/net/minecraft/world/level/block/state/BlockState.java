// Stand-in for Minecraft: only the members this project calls. Plain: m_61124_ also adds a property the
// block did not declare, so a host can give any block the state its callers read.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block m_60734_() { return block; }
    /**
     * Only the f_50016_ block counts here; Minecraft also counts cave and void air.
     */
    public boolean m_60795_() { return block == net.minecraft.world.level.block.Blocks.f_50016_; }
    public Collection<Property<?>> m_61147_() { return values.keySet(); }
    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property + " on " + block);
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    /**
     * States are equal by value, as m_61124_ builds new objects; Minecraft reuses one per
     * combination.
     */
    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    @Override public String toString() { return block + "" + values; }
}
