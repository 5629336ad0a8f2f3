// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType GUI_OVERLAY = new RenderType("gui_overlay");
    public final String name;

    private RenderType(String name) { this.name = name; }

    public static RenderType m_286086_() { return GUI_OVERLAY; }
}
