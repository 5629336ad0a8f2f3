// Stand-in for AE2: only the members this project calls. The pattern encoding terminal's menu (in AE2 an MEStorageMenu):
// one encoded-pattern slot, which encoding overwrites, then the player's inventory.
package appeng.menu.me.items;

import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantics;
import appeng.menu.slot.AppEngSlot;
import appeng.util.inv.AppEngInternalInventory;
import net.minecraft.world.entity.player.Inventory;

public class PatternEncodingTermMenu extends AEBaseMenu {
    public PatternEncodingTermMenu(int id, Inventory playerInventory) {
        super(null, id, playerInventory);
        addSlot(new AppEngSlot(new AppEngInternalInventory(1, () -> {}), 0), SlotSemantics.ENCODED_PATTERN);
        createPlayerInventorySlots(playerInventory);
    }
}
