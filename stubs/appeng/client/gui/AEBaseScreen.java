// Stand-in for AE2: only the members this project calls. Plain: no rendering; render runs updateBeforeRender, the label pass runs drawFG.
package appeng.client.gui;

import appeng.client.gui.style.ScreenStyle;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantic;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public abstract class AEBaseScreen<T extends AEBaseMenu> extends AbstractContainerScreen<T> {
    protected final ScreenStyle style;
    public final List<Button> leftToolbar = new ArrayList<>();
    public final WidgetContainer widgets = new WidgetContainer();

    protected AEBaseScreen(T menu, Inventory playerInventory, Component title, ScreenStyle style) {
        super(menu, playerInventory, title);
        this.style = style;
    }

    protected <B extends Button> B addToLeftToolbar(B button) {
        leftToolbar.add(button);
        return button;
    }

    protected void updateBeforeRender() {
    }

    /**
     * Does nothing here; AE2 moves that semantic's slots to the positions its style sets.
     */
    protected void repositionSlots(SlotSemantic semantic) {
    }

    public void drawFG(GuiGraphics guiGraphics, int offsetX, int offsetY, int mouseX, int mouseY) {
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        updateBeforeRender();
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        drawFG(guiGraphics, f_97735_, f_97736_, mouseX, mouseY);
    }
}
