// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public CompoundTag m_128728_(int i) { return i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    /**
     * Any tag type is accepted, while Minecraft's list throws UnsupportedOperationException when
     * an element's type differs from the list's.
     */
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }
    @Override public int size() { return list.size(); }
    @Override public byte m_7060_() { return 9; }
    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }
}
