// Stand-in for Forge: only the members this project calls. Entries are created and put in the vanilla registry when a RegisterEvent for this registry is posted.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modId;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modId) { return new DeferredRegister<>(registry, modId); }

    /**
     * Forge throws for a repeated name or a late call; no check here.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modId, name));
        entries.put(object, supplier);
        return object;
    }

    public void register(IEventBus bus) {
        // Each call adds a listener; Forge throws on a second bus.
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> {
            if (event.getForgeRegistry() != registry) return;
            entries.forEach((object, supplier) -> put(object, supplier.get()));
        });
    }

    @SuppressWarnings("unchecked")
    private <I extends T> void put(RegistryObject<I> object, T value) {
        object.value = (I) value;
        Registry.m_122965_(registry.vanilla(), object.getId(), value);
    }
}
