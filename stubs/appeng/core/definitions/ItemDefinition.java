// Stand-in for AE2: only the members this project calls. The item is made and registered into the vanilla item registry when first needed.
package appeng.core.definitions;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public final class ItemDefinition implements ItemLike {
    private final ResourceLocation id;
    private Item item;

    ItemDefinition(ResourceLocation id) {
        this.id = id;
    }

    public Item asItem() {
        if (item == null) {
            item = BuiltInRegistries.f_257033_.m_7804_(id) ? BuiltInRegistries.f_257033_.m_7745_(id)
                    : Registry.m_122965_(BuiltInRegistries.f_257033_, id, new Item(new Item.Properties()));
        }
        return item;
    }

    @Override
    public Item m_5456_() {
        return asItem();
    }
}
