/*
 * Block entity for the larger kinetic pattern provider. It passes its own registered block entity
 * type, item, menu type and a 324-slot pattern count to the base class. It also reports how many
 * pages of 36 slots a menu should offer, combining a configured multiplier with the current
 * pattern inventory so that a smaller configuration cannot hide the page holding the highest used
 * slot.
 */
package com.quavero.createpackage.content.kinetic;

import com.quavero.createpackage.Config;
import com.quavero.createpackage.registry.ModBlockEntities;
import com.quavero.createpackage.registry.ModItems;
import com.quavero.createpackage.registry.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Kinetic provider variant with a pattern bank of up to nine pages of 36 slots.
 */
public class ExtendedKineticPatternProviderBlockEntity extends KineticPatternProviderBlockEntity {
    public static final int SLOTS_PER_PAGE = 36;
    public static final int MAX_PAGES = 9;
    public static final int PATTERN_SLOTS = SLOTS_PER_PAGE * MAX_PAGES;

    public ExtendedKineticPatternProviderBlockEntity(
        final BlockPos pos,
        final BlockState blockState
    ) {
        super(
            ModBlockEntities.EXTENDED_KINETIC_PATTERN_PROVIDER.get(),
            pos,
            blockState,
            ModItems.EXTENDED_KINETIC_PATTERN_PROVIDER.get(),
            ModMenuTypes.EXTENDED_KINETIC_PATTERN_PROVIDER.get(),
            PATTERN_SLOTS
        );
    }

    /**
     * Configured page count, raised so that the highest occupied pattern slot stays reachable.
     */
    public int getAvailablePatternPages() {
        // The config value is clamped to the range 1 to 9, so 0 gives 1 and 12 gives 9.
        final var configured = Math.min(MAX_PAGES, Math.max(1, Config.extendedKineticProviderPageMultiplier()));
        var highestUsedSlot = -1;
        final var patterns = this.getLogic().getPatternInv();
        // Scans downward from the last slot and stops at the first stack that is not m_41619_; if
        // every slot is, highestUsedSlot stays -1.
        for (var slot = patterns.size() - 1; slot >= 0; slot--) {
            if (!patterns.getStackInSlot(slot).m_41619_()) {
                highestUsedSlot = slot;
                break;
            }
        }

        // Converts a slot index to a page count: slot 0 or 35 needs 1 page, 36 needs 2 and 323
        // needs 9. With a configured 2 and slot 100 used, the result is max(2, 3) = 3.
        final var requiredByContents = highestUsedSlot < 0 ? 1 : highestUsedSlot / SLOTS_PER_PAGE + 1;
        return Math.max(configured, requiredByContents);
    }
}
