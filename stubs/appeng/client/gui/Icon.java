// Stand-in for AE2: only the members this project calls.
package appeng.client.gui;

import appeng.client.gui.style.Blitter;
import appeng.core.AppEng;

public enum Icon {
    ARROW_LEFT, ARROW_RIGHT, BACKGROUND_BLANK_PATTERN, TOOLBAR_BUTTON_BACKGROUND;

    public Blitter getBlitter() {
        return Blitter.texture(AppEng.makeId("textures/guis/states.png"), 256, 256).src(ordinal() * 16, 0, 16, 16);
    }
}
