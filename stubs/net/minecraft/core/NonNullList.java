// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) { this.list = list; }

    public static <E> NonNullList<E> m_122779_() { return new NonNullList<>(new ArrayList<>()); }
    public static <E> NonNullList<E> m_122780_(int size, E fill) { return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, fill))); }

    @Override public E get(int i) { return list.get(i); }
    /**
     * Null elements are accepted here, while Minecraft's list throws when given one.
     */
    @Override public E set(int i, E e) { return list.set(i, e); }
    @Override public void add(int i, E e) { list.add(i, e); }
    @Override public E remove(int i) { return list.remove(i); }
    @Override public int size() { return list.size(); }
}
