// Stand-in for AE2: only the members this project calls.
package appeng.client.gui.widgets;

import appeng.client.gui.Icon;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class IconButton extends Button {
    public IconButton(Button.OnPress onPress) {
        super(0, 0, 16, 16, Component.m_237119_(), onPress, f_252438_);
    }

    protected abstract Icon getIcon();
}
