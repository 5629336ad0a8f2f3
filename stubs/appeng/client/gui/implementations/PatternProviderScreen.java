// Stand-in for AE2: only the members this project calls.
package appeng.client.gui.implementations;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.menu.implementations.PatternProviderMenu;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class PatternProviderScreen<C extends PatternProviderMenu> extends AEBaseScreen<C> {
    /**
     * Unlike AE2's, adds no toolbar buttons or widgets.
     */
    public PatternProviderScreen(C menu, Inventory playerInventory, Component title, ScreenStyle style) {
        super(menu, playerInventory, title, style);
    }
}
