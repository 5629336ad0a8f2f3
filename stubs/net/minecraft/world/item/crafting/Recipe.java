// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface Recipe<C extends Container> {
    ItemStack m_8043_(RegistryAccess access);

    ResourceLocation m_6423_();

    RecipeType<?> m_6671_();

    default NonNullList<Ingredient> m_7527_() { return NonNullList.m_122779_(); }
}
