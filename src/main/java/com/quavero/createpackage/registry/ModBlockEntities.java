/*
 * Declares block entity types on one deferred register: one for each of the three package
 * distributor tiers and one for each of the two kinetic pattern providers. Each type's supplier
 * fetches its block from ModBlocks only when the register fires, so those block registry objects
 * must already hold their blocks by then. The constructor reference given to each builder is what
 * the game calls to create the entity for a placed block of that type.
 */
package com.quavero.createpackage.registry;

import com.quavero.createpackage.CreatePackage;
import com.quavero.createpackage.content.distributor.AdvancedPackageDistributorBlockEntity;
import com.quavero.createpackage.content.distributor.BasicPackageDistributorBlockEntity;
import com.quavero.createpackage.content.distributor.PackageDistributorBlockEntity;
import com.quavero.createpackage.content.kinetic.ExtendedKineticPatternProviderBlockEntity;
import com.quavero.createpackage.content.kinetic.KineticPatternProviderBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    /**
     * Every type below is added to this one register, so registering it registers all five
     * together.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, CreatePackage.MOD_ID);

    // Each type is valid on its one block; build(null) because no data fixer type is attached.
    public static final RegistryObject<BlockEntityType<PackageDistributorBlockEntity>> PACKAGE_DISTRIBUTOR =
            BLOCK_ENTITY_TYPES.register("package_distributor", () -> BlockEntityType.Builder
                    .m_155273_(PackageDistributorBlockEntity::new, ModBlocks.PACKAGE_DISTRIBUTOR.get()).m_58966_(null));
    /**
     * Each distributor tier has its own block entity class and type, while the plain distributor
     * above uses the base class.
     */
    public static final RegistryObject<BlockEntityType<BasicPackageDistributorBlockEntity>> BASIC_PACKAGE_DISTRIBUTOR =
            BLOCK_ENTITY_TYPES.register("basic_package_distributor", () -> BlockEntityType.Builder
                    .m_155273_(BasicPackageDistributorBlockEntity::new, ModBlocks.BASIC_PACKAGE_DISTRIBUTOR.get())
                    .m_58966_(null));
    public static final RegistryObject<BlockEntityType<AdvancedPackageDistributorBlockEntity>> ADVANCED_PACKAGE_DISTRIBUTOR =
            BLOCK_ENTITY_TYPES.register("advanced_package_distributor", () -> BlockEntityType.Builder
                    .m_155273_(AdvancedPackageDistributorBlockEntity::new, ModBlocks.ADVANCED_PACKAGE_DISTRIBUTOR.get())
                    .m_58966_(null));
    /**
     * The kinetic provider and the extended one get separate types and entity classes, even though
     * ModBlocks builds both from the same block class.
     */
    public static final RegistryObject<BlockEntityType<KineticPatternProviderBlockEntity>> KINETIC_PATTERN_PROVIDER =
            BLOCK_ENTITY_TYPES.register("kinetic_pattern_provider", () -> BlockEntityType.Builder
                    .m_155273_(KineticPatternProviderBlockEntity::new, ModBlocks.KINETIC_PATTERN_PROVIDER.get())
                    .m_58966_(null));
    public static final RegistryObject<BlockEntityType<ExtendedKineticPatternProviderBlockEntity>>
            EXTENDED_KINETIC_PATTERN_PROVIDER = BLOCK_ENTITY_TYPES.register("extended_kinetic_pattern_provider",
                    () -> BlockEntityType.Builder.m_155273_(ExtendedKineticPatternProviderBlockEntity::new,
                            ModBlocks.EXTENDED_KINETIC_PATTERN_PROVIDER.get()).m_58966_(null));

    /**
     * Holds only static registry objects and is never instantiated.
     */
    private ModBlockEntities() {
    }
}
