/*
 * Pattern-provider screen for ExtendedKineticPatternProviderMenu that spreads the encoded-pattern
 * slots over pages. Each ToolbarAction in createToolbarActions becomes a left-toolbar
 * ActionToolbarButton. Before every render, updateBeforeRender activates only the slots the menu
 * currently lists under ENCODED_PATTERN and refreshes each button from its suppliers. drawFG then
 * writes a one-based "page of count" label beside the Patterns heading.
 */
package com.quavero.createpackage.client.screen;

import appeng.client.gui.Icon;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.style.StyleManager;
import appeng.client.gui.widgets.IconButton;
import appeng.menu.SlotSemantics;
import appeng.menu.slot.AppEngSlot;

import com.quavero.createpackage.content.kinetic.ExtendedKineticPatternProviderMenu;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * 扩展机械动力供应器界面。
 */
public class ExtendedKineticPatternProviderScreen
        extends CreatePackagePatternProviderScreen<ExtendedKineticPatternProviderMenu> {

    /**
     * Filled while fields initialize, which happens after the superclass constructor returns, so
     * the method references to f_97732_ already have an object to bind to. This field must stay
     * declared above toolbarButtons, which streams over it.
     */
    private final List<ToolbarAction> toolbarActions = createToolbarActions();

    /**
     * Each button is added to the left toolbar once, at construction. It is kept here so
     * updateBeforeRender can refresh it every frame.
     */
    private final List<ActionToolbarButton> toolbarButtons = toolbarActions.stream()
            .map(action -> this.addToLeftToolbar(new ActionToolbarButton(action)))
            .toList();

    public ExtendedKineticPatternProviderScreen(final ExtendedKineticPatternProviderMenu menu,
            final Inventory playerInventory,
            final Component title) {
        this(menu, playerInventory, title,
                StyleManager.loadStyleDoc("/screens/createpackage_extended_kinetic_pattern_provider.json"));
    }

    public ExtendedKineticPatternProviderScreen(final ExtendedKineticPatternProviderMenu menu,
            final Inventory playerInventory,
            final Component title,
            final ScreenStyle style) {
        super(menu, playerInventory, title, style);
    }

    /**
     * Subclasses may override this. An override runs during field initialization, before the
     * subclass's own field initializers, so it must not read those fields.
     */
    protected List<ToolbarAction> createToolbarActions() {
        // Both buttons are hidden when there is only one page. With 3 pages and page index 2, next
        // is disabled because 2 + 1 < 3 is false. Previous is enabled whenever the index is above
        // 0.
        return List.of(
                new ToolbarAction(Icon.ARROW_RIGHT,
                        this.f_97732_::nextPatternPage,
                        () -> Component.m_237115_("gui.createpackage.next_pattern_page"),
                        () -> this.f_97732_.getPatternPageCount() > 1,
                        () -> this.f_97732_.getPatternPage() + 1 < this.f_97732_.getPatternPageCount()),
                new ToolbarAction(Icon.ARROW_LEFT,
                        this.f_97732_::previousPatternPage,
                        () -> Component.m_237115_("gui.createpackage.previous_pattern_page"),
                        () -> this.f_97732_.getPatternPageCount() > 1,
                        () -> this.f_97732_.getPatternPage() > 0));
    }

    @Override
    protected void updateBeforeRender() {
        super.updateBeforeRender();
        // Slots are repositioned first so the visible set read on the next line matches the page
        // being drawn.
        this.repositionSlots(SlotSemantics.ENCODED_PATTERN);
        var visibleSlots = this.f_97732_.getSlots(SlotSemantics.ENCODED_PATTERN);
        // Pattern slots missing from the visible list are deactivated, so off-page slots do not
        // show or react. Slots that are not AppEngSlot are left as they are.
        for (var slot : this.f_97732_.getAllPatternSlots()) {
            if (slot instanceof AppEngSlot appEngSlot) {
                appEngSlot.setActive(visibleSlots.contains(slot));
            }
        }
        // Re-evaluates every supplier so the buttons follow page changes without any extra
        // notification.
        this.toolbarButtons.forEach(ActionToolbarButton::refresh);
    }

    @Override
    public void drawFG(final GuiGraphics guiGraphics,
            final int offsetX,
            final int offsetY,
            final int mouseX,
            final int mouseY) {
        super.drawFG(guiGraphics, offsetX, offsetY, mouseX, mouseY);
        var patterns = Component.m_237115_("gui.ae2.Patterns");
        // The page index is zero-based, so index 0 of 3 pages passes the arguments 1 and 3.
        var page = Component.m_237110_("gui.createpackage.pattern_page_compact",
                this.f_97732_.getPatternPage() + 1,
                this.f_97732_.getPatternPageCount());
        // The label starts 14 pixels past the measured width of the Patterns text at y 31, so it
        // stays next to that heading whatever its length.
        guiGraphics.m_280614_(this.f_96547_, page, 14 + this.f_96547_.m_92852_(patterns), 31, 0x404040, false);
    }

    /**
     * The suppliers are read on every refresh rather than once, so tooltip, visibility and enabled
     * state can follow the menu's current page.
     */
    protected record ToolbarAction(
            Icon icon,
            Runnable action,
            Supplier<Component> tooltip,
            BooleanSupplier visible,
            BooleanSupplier active) {
    }

    private static final class ActionToolbarButton extends IconButton {
        private final ToolbarAction action;

        private ActionToolbarButton(final ToolbarAction action) {
            // Pressing the button just runs the action's Runnable.
            super(button -> action.action().run());
            this.action = action;
            // Refreshing here gives the button its correct state before the first
            // updateBeforeRender.
            this.refresh();
        }

        private void refresh() {
            this.f_93624_ = this.action.visible().getAsBoolean();
            // The active supplier is only consulted when visible is true, so a hidden button is
            // never active.
            this.f_93623_ = this.f_93624_ && this.action.active().getAsBoolean();
            this.m_93666_(this.action.tooltip().get());
        }

        @Override
        protected Icon getIcon() {
            return this.action.icon();
        }
    }
}
