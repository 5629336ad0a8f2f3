/*
 * Adds Jade overlay lines for kinetic pattern providers. The accessor's block entity is
 * type-checked, its failure diagnostics turn the key string into tooltip lines, and each line is
 * appended in the order given.
 */
package com.quavero.createpackage.integration.jade;

import com.quavero.createpackage.CreatePackage;
import com.quavero.createpackage.content.kinetic.KineticPatternProviderBlockEntity;

import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IPluginConfig;
import snownee.jade.api.ITooltip;

/**
 * Shows a kinetic pattern provider's last crafting failure; nothing while it has none.
 */
public enum KineticPatternProviderComponentProvider implements IBlockComponentProvider {
    INSTANCE;

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        if (accessor.getBlockEntity() instanceof KineticPatternProviderBlockEntity provider) {
            // Any other block entity, or none, adds no line, so other blocks' overlays are left as
            // they are.
            provider.getFailureDiagnostics().tooltipLines("tooltip.createpackage.kinetic_pattern_provider")
                    .forEach(tooltip::add);
        }
    }

    @Override
    public ResourceLocation getUid() {
        // The uid reuses the block's name under the mod namespace, so this provider stays distinct
        // from the distributor one.
        return CreatePackage.id("kinetic_pattern_provider");
    }
}
