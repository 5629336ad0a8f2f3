/*
 * Reads a recipe id and a step number from the compound stored under the "SequencedAssembly" key
 * of an ItemStack's tag. Both recipeId and step check has first, so a stack without that compound
 * yields null or 0 instead of reading a missing tag.
 */
package com.quavero.createpackage.content.distributor;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The packed sequential-assembly payload that Create stores in ItemStack NBT.
 */
final class SequencedAssemblyData {
    private static final String ROOT = "SequencedAssembly";
    private static final String ID = "id";
    private static final String STEP = "Step";

    private SequencedAssemblyData() {
    }

    static boolean has(final ItemStack stack) {
        // 10 is the NBT compound tag type
        return !stack.m_41619_()
            && stack.m_41782_()
            && stack.m_41783_().m_128425_(ROOT, 10);
    }

    @Nullable
    static ResourceLocation recipeId(final ItemStack stack) {
        if (!has(stack)) {
            return null;
        }

        final var root = stack.m_41783_().m_128469_(ROOT);
        return ResourceLocation.m_135820_(root.m_128461_(ID));
    }

    /**
     * Returns 0 when has fails, so callers cannot tell a stack with no assembly data from one
     * whose stored step is 0.
     */
    static int step(final ItemStack stack) {
        if (!has(stack)) {
            return 0;
        }

        return stack.m_41783_().m_128469_(ROOT).m_128451_(STEP);
    }
}
