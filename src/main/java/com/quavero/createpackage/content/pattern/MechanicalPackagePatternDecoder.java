package com.quavero.createpackage.content.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.IPatternDetailsDecoder;
import appeng.api.stacks.AEItemKey;
import appeng.core.definitions.AEItems;

import com.quavero.createpackage.registry.ModItems;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Lets AE2 read mechanical package patterns: registered with PatternDetailsHelper at common
 * setup. A stack with valid data decodes to a processing pattern carrying its route.
 */
public final class MechanicalPackagePatternDecoder implements IPatternDetailsDecoder {
    public static final MechanicalPackagePatternDecoder INSTANCE = new MechanicalPackagePatternDecoder();

    private MechanicalPackagePatternDecoder() {
    }

    // Like AE2's own encoded patterns, the item alone makes it a pattern; invalid data only
    // fails to decode.
    @Override
    public boolean isEncodedPattern(ItemStack stack) {
        return stack != null && stack.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get());
    }

    @Nullable
    @Override
    public IPatternDetails decodePattern(AEItemKey what, Level level) {
        return what == null ? null : decode(what, what.toStack(1));
    }

    @Nullable
    @Override
    public IPatternDetails decodePattern(ItemStack what, Level level, boolean tryRecovery) {
        return what == null || what.m_41619_() ? null : decode(AEItemKey.of(what), what);
    }

    @Nullable
    private static IPatternDetails decode(@Nullable AEItemKey definition, ItemStack stack) {
        if (definition == null || !stack.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get())) {
            return null;
        }
        MechanicalPackagePatternData data = MechanicalPackagePatternData.from(stack);
        // The wrapped stack must itself be a processing pattern: AEProcessingPattern checks neither
        // the item nor its outputs, so any other encoded pattern would read as one without outputs.
        if (data == null || !data.isValid() || !data.encodedPattern().m_150930_(AEItems.PROCESSING_PATTERN.asItem())) {
            return null;
        }
        try {
            return new MechanicalPackageProcessingPatternDetails(definition, AEItemKey.of(data.encodedPattern()),
                    data.route(), data.encoder());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
