// Stand-in for Minecraft: only the members this project calls (plain registries the game fills).
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    /**
     * Nothing is pre-registered, so an unknown id gives null until air or empty is registered,
     * while Minecraft always holds them.
     */
    private static final ResourceLocation AIR = new ResourceLocation("air");
    public static final MappedRegistry<Block> f_256975_ = new MappedRegistry<>(AIR);
    public static final MappedRegistry<Item> f_257033_ = new MappedRegistry<>(AIR);
    public static final MappedRegistry<Fluid> f_257020_ = new MappedRegistry<>(new ResourceLocation("empty"));
    public static final MappedRegistry<BlockEntityType<?>> f_257049_ = new MappedRegistry<>(null);
    public static final MappedRegistry<MenuType<?>> f_256818_ = new MappedRegistry<>(null);
    public static final MappedRegistry<RecipeType<?>> f_256990_ = new MappedRegistry<>(null);

    private BuiltInRegistries() {
    }
}
