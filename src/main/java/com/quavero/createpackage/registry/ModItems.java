/*
 * Registers the mod's items on one deferred register. Three items are built from their own
 * classes, and each is capped at one per stack. Each of the five blocks in ModBlocks also gets a
 * plain block item with default properties, so those stack normally.
 */
package com.quavero.createpackage.registry;

import com.quavero.createpackage.CreatePackage;
import com.quavero.createpackage.content.item.MachineLinkerItem;
import com.quavero.createpackage.content.item.MechanicalPackagePatternItem;
import com.quavero.createpackage.content.item.MechanicalPatternConverterItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, CreatePackage.MOD_ID);

    // Route tools hold their own route state in NBT, so they do not stack.
    public static final RegistryObject<Item> MACHINE_LINKER = ITEMS.register("machine_linker",
            () -> new MachineLinkerItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> MECHANICAL_PATTERN_CONVERTER = ITEMS.register("mechanical_pattern_converter",
            () -> new MechanicalPatternConverterItem(new Item.Properties().m_41487_(1)));
    /**
     * The encoded pattern item is capped at one per stack as well, so each pattern stack is a
     * single item carrying its own data.
     */
    public static final RegistryObject<Item> MECHANICAL_PACKAGE_PATTERN = ITEMS.register("mechanical_package_pattern",
            () -> new MechanicalPackagePatternItem(new Item.Properties().m_41487_(1)));

    /**
     * Each block item is registered under the same id as its block, so a block and its item share
     * a name.
     */
    public static final RegistryObject<Item> PACKAGE_DISTRIBUTOR = blockItem("package_distributor", ModBlocks.PACKAGE_DISTRIBUTOR);
    public static final RegistryObject<Item> BASIC_PACKAGE_DISTRIBUTOR =
            blockItem("basic_package_distributor", ModBlocks.BASIC_PACKAGE_DISTRIBUTOR);
    public static final RegistryObject<Item> ADVANCED_PACKAGE_DISTRIBUTOR =
            blockItem("advanced_package_distributor", ModBlocks.ADVANCED_PACKAGE_DISTRIBUTOR);
    public static final RegistryObject<Item> KINETIC_PATTERN_PROVIDER =
            blockItem("kinetic_pattern_provider", ModBlocks.KINETIC_PATTERN_PROVIDER);
    public static final RegistryObject<Item> EXTENDED_KINETIC_PATTERN_PROVIDER =
            blockItem("extended_kinetic_pattern_provider", ModBlocks.EXTENDED_KINETIC_PATTERN_PROVIDER);

    private ModItems() {
    }

    /**
     * The block is fetched inside the supplier, so it is resolved during item registration after
     * the block registry object is filled; calling get() at class load would fail because the
     * object is still empty then.
     */
    private static RegistryObject<Item> blockItem(String id, RegistryObject<Block> block) {
        return ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()));
    }
}
