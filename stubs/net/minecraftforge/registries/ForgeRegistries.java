// Stand-in for Forge: only the members this project calls. (each wraps its vanilla registry)
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = () -> BuiltInRegistries.f_256975_;
    public static final IForgeRegistry<Item> ITEMS = () -> BuiltInRegistries.f_257033_;
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = () -> BuiltInRegistries.f_257049_;
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = () -> BuiltInRegistries.f_256818_;
}
