/*
 * Exposes Applied Energistics 2 capabilities on this mod's block entities when NeoForge fires its
 * capability registration event. Each of the three package distributor types is registered both as
 * an in-world grid node host and as a crafting machine, while the kinetic pattern provider gets
 * only the grid node host capability.
 */
package com.quavero.createpackage.registry;

import appeng.api.AECapabilities;

import com.quavero.createpackage.content.distributor.PackageDistributorBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class ModCapabilities {
    private ModCapabilities() {}

    public static void register(RegisterCapabilitiesEvent event) {
        registerDistributor(event, ModBlockEntities.PACKAGE_DISTRIBUTOR.get());
        registerDistributor(event, ModBlockEntities.BASIC_PACKAGE_DISTRIBUTOR.get());
        registerDistributor(event, ModBlockEntities.ADVANCED_PACKAGE_DISTRIBUTOR.get());
        // The provider returns the block entity itself and ignores the context, so every side
        // exposes the same host.
        event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST,
                ModBlockEntities.KINETIC_PATTERN_PROVIDER.get(), (be, context) -> be);
    }

    /**
     * The bound on T lets one lambda return the entity as both capabilities; any new distributor
     * type must subclass PackageDistributorBlockEntity to use this helper.
     */
    private static <T extends PackageDistributorBlockEntity> void registerDistributor(RegisterCapabilitiesEvent event,
                                                                                     BlockEntityType<T> type) {
        event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, type,
                (be, context) -> be);
        event.registerBlockEntity(AECapabilities.CRAFTING_MACHINE, type,
                (be, context) -> be);
    }
}
