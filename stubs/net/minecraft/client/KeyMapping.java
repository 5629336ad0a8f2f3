// Stand-in for Minecraft: only the members this project calls. The host queues presses by raising clickCount; m_90859_ (consumeClick) takes one.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    public final String name;
    public final KeyConflictContext context;
    public final InputConstants.Type type;
    public final int keyCode;
    public final String category;
    public int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
