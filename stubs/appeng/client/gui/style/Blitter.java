// Stand-in for AE2: only the members this project calls. blit records itself in GuiGraphics.draws.
package appeng.client.gui.style;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public record Blitter(ResourceLocation texture, int textureWidth, int textureHeight, int srcX, int srcY, int srcWidth,
        int srcHeight, int x, int y, int width, int height) {
    public static Blitter texture(ResourceLocation file, int textureWidth, int textureHeight) {
        return new Blitter(file, textureWidth, textureHeight, 0, 0, textureWidth, textureHeight, 0, 0, textureWidth, textureHeight);
    }

    public Blitter src(int x, int y, int w, int h) {
        return new Blitter(texture, textureWidth, textureHeight, x, y, w, h, this.x, this.y, w, h);
    }

    public Blitter dest(int x, int y) {
        return dest(x, y, width, height);
    }

    public Blitter dest(int x, int y, int w, int h) {
        return new Blitter(texture, textureWidth, textureHeight, srcX, srcY, srcWidth, srcHeight, x, y, w, h);
    }

    public void blit(GuiGraphics guiGraphics) {
        guiGraphics.draws.add(new GuiGraphics.Draw("blit", this, x, y));
    }
}
