// Stand-in for Minecraft: only the members this project calls. m_5691_ (onPress) runs the press action; the host clicks a button through it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress { void m_93750_(Button button); }

    public interface CreateNarration {}

    public static final CreateNarration f_252438_ = new CreateNarration() {};
    protected final OnPress f_93717_;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
    }

    public void m_5691_() { f_93717_.m_93750_(this); }

    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
