// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item f_41852_ = Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("air"), new Item(new Item.Properties()));

    private Items() {
    }
}
