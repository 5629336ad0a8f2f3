// Stand-in for Minecraft: a plain registry of ids and values, in registration order.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();
    private final ResourceLocation defaultId;

    public MappedRegistry(ResourceLocation defaultId) { this.defaultId = defaultId; }

    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /**
     * An unregistered value gives null even when a default id is set, while Minecraft's defaulted
     * registries give the default id.
     */
    @Override public ResourceLocation m_7981_(T value) { return byValue.get(value); }
    @Override public T m_7745_(ResourceLocation id) { T v = byId.get(id); return v == null && defaultId != null ? byId.get(defaultId) : v; }
    @Override public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }
    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
