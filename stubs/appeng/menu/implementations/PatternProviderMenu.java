// Stand-in for AE2: only the members this project calls. One AppEngSlot per pattern slot, then the player's inventory.
package appeng.menu.implementations;

import appeng.api.inventories.InternalInventory;
import appeng.helpers.patternprovider.PatternProviderLogic;
import appeng.helpers.patternprovider.PatternProviderLogicHost;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantics;
import appeng.menu.slot.AppEngSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class PatternProviderMenu extends AEBaseMenu {
    protected final PatternProviderLogic logic;

    public PatternProviderMenu(MenuType<? extends PatternProviderMenu> menuType, int id, Inventory playerInventory,
            PatternProviderLogicHost host) {
        super(menuType, id, playerInventory);
        // Unlike AE2's menu, syncs none of the provider's settings to the client.
        logic = host.getLogic();
        InternalInventory patterns = logic.getPatternInv();
        for (int i = 0; i < patterns.size(); i++) addSlot(new AppEngSlot(patterns, i), SlotSemantics.ENCODED_PATTERN);
        createPlayerInventorySlots(playerInventory);
    }
}
