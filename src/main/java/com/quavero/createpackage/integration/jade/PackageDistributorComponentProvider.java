/*
 * Adds Jade overlay lines for package distributors. The accessor's block entity is type-checked,
 * its failure diagnostics turn the key string into tooltip lines, and each line is appended in the
 * order given.
 */
package com.quavero.createpackage.integration.jade;

import com.quavero.createpackage.CreatePackage;
import com.quavero.createpackage.content.distributor.PackageDistributorBlockEntity;

import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IPluginConfig;
import snownee.jade.api.ITooltip;

/**
 * Shows a distributor's last crafting failure; nothing while it has none.
 */
public enum PackageDistributorComponentProvider implements IBlockComponentProvider {
    INSTANCE;

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        if (accessor.getBlockEntity() instanceof PackageDistributorBlockEntity distributor) {
            // Any block entity that is not a distributor, or none, adds no line.
            distributor.getFailureDiagnostics().tooltipLines("tooltip.createpackage.package_distributor")
                    .forEach(tooltip::add);
        }
    }

    @Override
    public ResourceLocation getUid() {
        // The uid reuses the block's name under the mod namespace, so this provider stays distinct
        // from the kinetic one.
        return CreatePackage.id("package_distributor");
    }
}
