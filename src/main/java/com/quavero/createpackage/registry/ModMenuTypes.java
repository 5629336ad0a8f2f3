/*
 * Declares the mod's five menu types through Forge's buffer-aware factory. For the four
 * block-backed menus, the factory reads a block position from the open packet and looks up the
 * block entity at that spot in the local player's level. It then passes that entity, cast to the
 * expected class, to the menu constructor along with the window id and inventory. Each factory
 * also hands its own registered type to the menu; this works because the lambda runs only when a
 * menu opens, after registration has filled the field.
 */
package com.quavero.createpackage.registry;

import com.quavero.createpackage.CreatePackage;
import com.quavero.createpackage.content.converter.MechanicalPatternConverterMenu;
import com.quavero.createpackage.content.distributor.AdvancedPackageDistributorBlockEntity;
import com.quavero.createpackage.content.distributor.AdvancedPackageDistributorMenu;
import com.quavero.createpackage.content.distributor.BasicPackageDistributorBlockEntity;
import com.quavero.createpackage.content.distributor.BasicPackageDistributorMenu;
import com.quavero.createpackage.content.kinetic.ExtendedKineticPatternProviderBlockEntity;
import com.quavero.createpackage.content.kinetic.ExtendedKineticPatternProviderMenu;
import com.quavero.createpackage.content.kinetic.KineticPatternProviderBlockEntity;
import com.quavero.createpackage.content.kinetic.KineticPatternProviderMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenuTypes {
    /**
     * All five menu types live on this one register under the mod id.
     */
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, CreatePackage.MOD_ID);

    // Block entity menus: the opener writes the block position, the factory reads it back and
    // takes the block entity from the player's level.
    public static final RegistryObject<MenuType<BasicPackageDistributorMenu>> BASIC_PACKAGE_DISTRIBUTOR =
            MENU_TYPES.register("basic_package_distributor", () -> IForgeMenuType.create((id, inventory, data) ->
                    new BasicPackageDistributorMenu(ModMenuTypes.BASIC_PACKAGE_DISTRIBUTOR.get(), id, inventory,
                            host(inventory, data, BasicPackageDistributorBlockEntity.class))));
    public static final RegistryObject<MenuType<AdvancedPackageDistributorMenu>> ADVANCED_PACKAGE_DISTRIBUTOR =
            MENU_TYPES.register("advanced_package_distributor", () -> IForgeMenuType.create((id, inventory, data) ->
                    new AdvancedPackageDistributorMenu(ModMenuTypes.ADVANCED_PACKAGE_DISTRIBUTOR.get(), id, inventory,
                            host(inventory, data, AdvancedPackageDistributorBlockEntity.class))));
    public static final RegistryObject<MenuType<KineticPatternProviderMenu>> KINETIC_PATTERN_PROVIDER =
            MENU_TYPES.register("kinetic_pattern_provider", () -> IForgeMenuType.create((id, inventory, data) ->
                    new KineticPatternProviderMenu(ModMenuTypes.KINETIC_PATTERN_PROVIDER.get(), id, inventory,
                            host(inventory, data, KineticPatternProviderBlockEntity.class))));
    public static final RegistryObject<MenuType<ExtendedKineticPatternProviderMenu>> EXTENDED_KINETIC_PATTERN_PROVIDER =
            MENU_TYPES.register("extended_kinetic_pattern_provider", () -> IForgeMenuType.create((id, inventory, data) ->
                    new ExtendedKineticPatternProviderMenu(ModMenuTypes.EXTENDED_KINETIC_PATTERN_PROVIDER.get(), id,
                            inventory, host(inventory, data, ExtendedKineticPatternProviderBlockEntity.class))));
    // The converter is an item menu and reads nothing from the buffer.
    public static final RegistryObject<MenuType<MechanicalPatternConverterMenu>> MECHANICAL_PATTERN_CONVERTER =
            MENU_TYPES.register("mechanical_pattern_converter", () -> IForgeMenuType.create((id, inventory, data) ->
                    new MechanicalPatternConverterMenu(id, inventory)));

    /**
     * Holds only static registry objects and is never instantiated.
     */
    private ModMenuTypes() {
    }

    /**
     * Throws when the position holds no block entity of the expected type, so a stale open
     * request cannot build a menu without a host.
     */
    private static <T> T host(Inventory inventory, FriendlyByteBuf data, Class<T> type) {
        // Reads exactly one block position from the buffer, so whatever opens the menu must write
        // that position first or this read gets other bytes.
        Object blockEntity = inventory.f_35978_.m_9236_().m_7702_(data.m_130135_());
        // isInstance is false for null as well, so an empty spot and a block entity of another
        // class both throw instead of yielding a null host.
        if (!type.isInstance(blockEntity)) {
            throw new IllegalStateException("No " + type.getSimpleName() + " at the opened position");
        }
        // The cast cannot fail after the check above; it only turns the Object into the caller's
        // type T.
        return type.cast(blockEntity);
    }
}
