/*
 * Pages the encoded-pattern slots 36 at a time on both server and client menus. patternPage and
 * patternPageCount are GUI-synced, getSlots returns only the current page's slice, and
 * updatePatternSlotVisibility enables only that page's AppEngSlots. The page buttons call
 * previousPatternPage or nextPatternPage, which move the client page at once and send a client
 * action; the server replays that action through the same method, using its own page count. The
 * overridden m_38946_ first recomputes the count and clamps the page on the server, then refreshes
 * slot visibility before calling the base method.
 */
package com.quavero.createpackage.content.kinetic;

import appeng.menu.SlotSemantic;
import appeng.menu.SlotSemantics;
import appeng.menu.guisync.GuiSync;
import appeng.menu.slot.AppEngSlot;

import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;

/**
 * Menu for the extended kinetic provider. Keeps the base menu contract and adds page navigation over the pattern slots.
 */
public class ExtendedKineticPatternProviderMenu extends KineticPatternProviderMenu {
    private static final String ACTION_PREVIOUS_PAGE = "previousPatternPage";
    private static final String ACTION_NEXT_PAGE = "nextPatternPage";

    private final ExtendedKineticPatternProviderBlockEntity extendedHost;

    /**
     * Zero-based index of the page shown; every method here that sets it clamps it below the page
     * count.
     */
    @GuiSync(41)
    private int patternPage;

    /**
     * Starts at 1 so a client that has not yet received the server value still clamps to page 0.
     */
    @GuiSync(42)
    private int patternPageCount = 1;

    public ExtendedKineticPatternProviderMenu(
        final MenuType<? extends KineticPatternProviderMenu> menuType,
        final int id,
        final Inventory playerInventory,
        final ExtendedKineticPatternProviderBlockEntity host
    ) {
        super(menuType, id, playerInventory, host);
        this.extendedHost = host;
        this.registerClientAction(ACTION_PREVIOUS_PAGE, this::previousPatternPage);
        this.registerClientAction(ACTION_NEXT_PAGE, this::nextPatternPage);
        // Applies page-0 visibility once at construction, before any synced value arrives.
        this.updatePatternSlotVisibility();
    }

    @Override
    protected boolean canSlotsBeHidden(final SlotSemantic semantic) {
        // Adds encoded-pattern slots to the semantics the base menu lets be hidden, which the
        // paging below depends on.
        return semantic == SlotSemantics.ENCODED_PATTERN || super.canSlotsBeHidden(semantic);
    }

    @Override
    public void m_38946_() {
        if (this.isServerSide()) {
            this.patternPageCount = this.extendedHost.getAvailablePatternPages();
            // Pulls the page back when the count shrinks; for example, page 4 with a new count of
            // 3 becomes page 2.
            this.patternPage = Math.min(this.patternPage, this.patternPageCount - 1);
        }
        this.updatePatternSlotVisibility();
        super.m_38946_();
    }

    @Override
    public List<Slot> getSlots(final SlotSemantic semantic) {
        final var slots = super.getSlots(semantic);
        if (semantic == SlotSemantics.ENCODED_PATTERN && !slots.isEmpty()) {
            // Both bounds are capped at the list size, so a page past the end gives an empty list
            // and a partial last page a shorter one; for example, page 2 of 80 slots gives slots
            // 72 to 79.
            final var first = Math.min(this.patternPage * ExtendedKineticPatternProviderBlockEntity.SLOTS_PER_PAGE, slots.size());
            final var last = Math.min(first + ExtendedKineticPatternProviderBlockEntity.SLOTS_PER_PAGE, slots.size());
            return slots.subList(first, last);
        }
        return slots;
    }

    /**
     * Unpaged view of every encoded-pattern slot, bypassing the paged getSlots override.
     */
    public List<Slot> getAllPatternSlots() {
        return super.getSlots(SlotSemantics.ENCODED_PATTERN);
    }

    public int getPatternPage() {
        return this.patternPage;
    }

    public int getPatternPageCount() {
        return this.patternPageCount;
    }

    public void previousPatternPage() {
        this.changePatternPage(-1, ACTION_PREVIOUS_PAGE);
    }

    public void nextPatternPage() {
        this.changePatternPage(1, ACTION_NEXT_PAGE);
    }

    private void changePatternPage(final int delta, final String action) {
        if (this.isClientSide()) {
            // The client clamps against its synced count, updates its slots and asks the server to
            // apply the same delta.
            this.patternPage = Math.max(0, Math.min(this.patternPage + delta, this.patternPageCount - 1));
            this.updatePatternSlotVisibility();
            this.sendClientAction(action);
            return;
        }

        // Server path, reached when the registered client action is replayed; it clamps against a
        // freshly computed count and stores that count too.
        final var pageCount = this.extendedHost.getAvailablePatternPages();
        this.patternPage = Math.max(0, Math.min(this.patternPage + delta, pageCount - 1));
        this.patternPageCount = pageCount;
        this.updatePatternSlotVisibility();
    }

    private void updatePatternSlotVisibility() {
        final var patternSlots = super.getSlots(SlotSemantics.ENCODED_PATTERN);
        final var first = this.patternPage * ExtendedKineticPatternProviderBlockEntity.SLOTS_PER_PAGE;
        final var last = first + ExtendedKineticPatternProviderBlockEntity.SLOTS_PER_PAGE;
        // Off-page slots are disabled, not removed from the list, and slots that are not
        // AppEngSlot are left unchanged.
        for (var i = 0; i < patternSlots.size(); i++) {
            if (patternSlots.get(i) instanceof AppEngSlot appEngSlot) {
                appEngSlot.setSlotEnabled(i >= first && i < last);
            }
        }
    }
}
