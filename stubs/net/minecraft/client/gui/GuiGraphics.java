// Stand-in for Minecraft: only the members this project calls. Draws nothing: each call is recorded in draws (kind, subject, x, y).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Draw(String kind, Object subject, int x, int y) {}

    public final List<Draw> draws = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        draws.add(new Draw("text", text, x, y));
        return x + font.m_92852_(text);
    }

    /**
     * hline and vline keep their coordinates in the given order, while Minecraft's swaps them when
     * the second is the smaller.
     */
    public void m_280656_(int x1, int x2, int y, int color) { draws.add(new Draw("hline", x2, x1, y)); }

    public void m_280315_(int x, int y1, int y2, int color) { draws.add(new Draw("vline", y2, x, y1)); }

    public void m_285978_(RenderType type, int x1, int y1, int x2, int y2, int colorFrom, int colorTo, int z) {
        draws.add(new Draw("gradient", type.name, x1, y1));
    }

    public void m_280557_(Font font, Component text, int x, int y) { draws.add(new Draw("tooltip", text, x, y)); }
}
