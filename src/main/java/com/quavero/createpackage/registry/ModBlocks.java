/*
 * Registers the mod's five blocks on one deferred register, built from just two block classes. The
 * distributor block takes a tier, and the kinetic provider block takes a flag that is true only
 * for the extended variant. All five use the same property settings from one helper.
 */
package com.quavero.createpackage.registry;

import com.quavero.createpackage.CreatePackage;
import com.quavero.createpackage.content.distributor.PackageDistributorBlock;
import com.quavero.createpackage.content.kinetic.KineticPatternProviderBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, CreatePackage.MOD_ID);

    // The three distributor tiers share one block class; the tier picks the block entity type.
    public static final RegistryObject<Block> PACKAGE_DISTRIBUTOR = BLOCKS.register("package_distributor",
            () -> new PackageDistributorBlock(properties(), PackageDistributorBlock.Tier.PLAIN));
    public static final RegistryObject<Block> BASIC_PACKAGE_DISTRIBUTOR = BLOCKS.register("basic_package_distributor",
            () -> new PackageDistributorBlock(properties(), PackageDistributorBlock.Tier.BASIC));
    public static final RegistryObject<Block> ADVANCED_PACKAGE_DISTRIBUTOR = BLOCKS.register("advanced_package_distributor",
            () -> new PackageDistributorBlock(properties(), PackageDistributorBlock.Tier.ADVANCED));
    /**
     * The false flag here, against true for the extended provider, is the only difference between
     * the two provider blocks.
     */
    public static final RegistryObject<Block> KINETIC_PATTERN_PROVIDER = BLOCKS.register("kinetic_pattern_provider",
            () -> new KineticPatternProviderBlock(properties(), false));
    public static final RegistryObject<Block> EXTENDED_KINETIC_PATTERN_PROVIDER = BLOCKS.register(
            "extended_kinetic_pattern_provider", () -> new KineticPatternProviderBlock(properties(), true));

    private ModBlocks() {
    }

    /**
     * Returns a new Properties object on each call, so no two blocks share a mutable settings
     * object; editing these values changes all five blocks at once.
     */
    private static BlockBehaviour.Properties properties() {
        return BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F);
    }
}
