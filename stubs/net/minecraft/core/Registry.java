// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceLocation m_7981_(T value);

    T m_7745_(ResourceLocation id);

    boolean m_7804_(ResourceLocation id);

    static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        return ((MappedRegistry<V>) registry).register(id, value);
    }
}
