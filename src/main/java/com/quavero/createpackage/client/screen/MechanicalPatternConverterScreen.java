/*
 * Fixed-size container screen for MechanicalPatternConverterMenu, drawn on a region of the AE2
 * pattern provider texture. The background pass marks each empty slot among the menu's first 18
 * with a blank-pattern icon. The label pass writes the title, the input and output headings and
 * the inventory label. A 16-pixel convert button, built in m_7856_, sends the menu's
 * BUTTON_CONVERT id through f_91072_ along with f_38840_. m_88315_ draws the button's tooltip
 * itself while the mouse is over it.
 */
package com.quavero.createpackage.client.screen;

import appeng.client.gui.Icon;
import appeng.client.gui.style.Blitter;
import appeng.core.AppEng;

import com.quavero.createpackage.content.converter.MechanicalPatternConverterMenu;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class MechanicalPatternConverterScreen extends AbstractContainerScreen<MechanicalPatternConverterMenu> {
    /**
     * WIDTH and HEIGHT size the screen and also cut the 176 by 215 source region from the top-left
     * of the 256 by 256 texture.
     */
    private static final int WIDTH = 176;
    private static final int HEIGHT = 215;
    private static final Blitter BACKGROUND = Blitter.texture(AppEng.makeId("textures/guis/pattern_provider.png"), 256, 256)
            .src(0, 0, WIDTH, HEIGHT);
    /**
     * Offsets from f_97735_ and f_97736_, the same origin the background is blitted at, so the
     * button stays aligned with the texture.
     */
    private static final int CONVERT_BUTTON_X = 80;
    private static final int CONVERT_BUTTON_Y = 70;

    /**
     * Null until m_7856_ runs.
     */
    private ConvertButton convertButton;

    public MechanicalPatternConverterScreen(MechanicalPatternConverterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = WIDTH;
        this.f_97727_ = HEIGHT;
        // This value becomes the y position of the f_169604_ label drawn in m_280003_.
        this.f_97731_ = 120;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.convertButton = new ConvertButton(
                this.f_97735_ + CONVERT_BUTTON_X,
                this.f_97736_ + CONVERT_BUTTON_Y,
                button -> this.handleConvertButton());
        this.m_142416_(this.convertButton);
    }

    private void handleConvertButton() {
        // Does nothing while either reference is null. BUTTON_CONVERT is the only value this
        // screen ever passes.
        if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, MechanicalPatternConverterMenu.BUTTON_CONVERT);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        BACKGROUND.dest(this.f_97735_, this.f_97736_).blit(graphics);

        // Reads the first 18 entries of f_38839_ by index, so the menu must hold at least 18 slots
        // or get throws. Filled slots are skipped and keep the plain background.
        for (int i = 0; i < 18; i++) {
            Slot slot = this.f_97732_.f_38839_.get(i);
            if (!slot.m_6657_()) {
                Icon.BACKGROUND_BLANK_PATTERN.getBlitter()
                        .dest(this.f_97735_ + slot.f_40220_, this.f_97736_ + slot.f_40221_)
                        .blit(graphics);
            }
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040, false);
        graphics.m_280614_(
                this.f_96547_,
                Component.m_237115_("gui.createpackage.mechanical_pattern_converter.input_patterns"),
                8,
                34,
                0x404040,
                false);
        graphics.m_280614_(
                this.f_96547_,
                Component.m_237115_("gui.createpackage.mechanical_pattern_converter.output_patterns"),
                8,
                86,
                0x404040,
                false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, 8, this.f_97731_, 0x404040, false);
    }

    private void renderSlotHighlightCompat(final GuiGraphics graphics,
                                           final Slot slot,
                                           final int mouseX,
                                           final int mouseY,
                                           final float partialTick) {
        // Draws nothing unless slot.m_280329_() is true. The coordinates are the slot's own,
        // spanning a fixed 16 by 16 area plus a one-pixel border.
        if (!slot.m_280329_()) {
            return;
        }

        int x = slot.f_40220_;
        int y = slot.f_40221_;
        int width = 16;
        int height = 16;
        int color = 0x669CD3FF;

        graphics.m_280656_(x, x + width, y - 1, 0xFFDAFFFF);
        graphics.m_280656_(x - 1, x + width, y + height, 0xFFDAFFFF);
        graphics.m_280315_(x - 1, y - 2, y + height, 0xFFDAFFFF);
        graphics.m_280315_(x + width, y - 2, y + height, 0xFFDAFFFF);
        graphics.m_285978_(
                RenderType.m_286086_(),
                x,
                y,
                x + width,
                y + height,
                color,
                color,
                0);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
        // The null check covers a render call before m_7856_ has created the button.
        if (this.convertButton != null && this.convertButton.m_5953_(mouseX, mouseY)) {
            graphics.m_280557_(this.f_96547_, this.convertButton.tooltip(), mouseX, mouseY);
        }
    }

    private static final class ConvertButton extends Button {
        private static final Component TOOLTIP = Component.m_237115_("gui.createpackage.mechanical_pattern_converter.convert");

        private ConvertButton(int x, int y, OnPress onPress) {
            super(x, y, 16, 16, Component.m_237119_(), onPress, f_252438_);
        }

        private Component tooltip() {
            return TOOLTIP;
        }

        @Override
        protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // When m_274382_() is true, both the background and the arrow move down one pixel.
            int yOffset = this.m_274382_() ? 1 : 0;

            Icon background = Icon.TOOLBAR_BUTTON_BACKGROUND;
            // The 18 by 20 background starts one pixel left of the 16-pixel button, so it frames
            // the icon.
            background.getBlitter()
                    .dest(this.m_252754_() - 1, this.m_252907_() + yOffset, 18, 20)
                    .blit(graphics);

            graphics.m_280168_().m_85836_();
            // Moves to the button's centre, x + 8 and y + 9, before the 90 degree rotation, so the
            // arrow turns about its middle instead of its corner.
            graphics.m_280168_().m_252880_(this.m_252754_() + 8f, this.m_252907_() + 9f + yOffset, 0);
            graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(90.0F));
            // Drawing at -8, -8 puts the corner of a 16-pixel icon 8 pixels up and left of the
            // translated point, which centres it there.
            Icon.ARROW_RIGHT.getBlitter()
                    .dest(-8, -8)
                    .blit(graphics);
            // Closes the transform opened by m_85836_, so later drawing is not translated or
            // rotated.
            graphics.m_280168_().m_85849_();
        }
    }
}
