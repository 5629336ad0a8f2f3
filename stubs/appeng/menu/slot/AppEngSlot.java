// Stand-in for AE2: only the members this project calls. A slot over an InternalInventory, which decides what may be
// placed; inactive while disabled or hidden.
package appeng.menu.slot;

import appeng.api.inventories.InternalInventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class AppEngSlot extends Slot {
    private boolean slotEnabled = true;
    private boolean active = true;
    private final InternalInventory inventory;
    private final int invSlot;

    public AppEngSlot(InternalInventory inv, int invSlot) {
        super(inv.toContainer(), invSlot, 0, 0);
        this.inventory = inv;
        this.invSlot = invSlot;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return inventory.isItemValid(invSlot, stack);
    }

    public boolean isSlotEnabled() {
        return slotEnabled;
    }

    public void setSlotEnabled(boolean enabled) {
        slotEnabled = enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean m_6659_() {
        return slotEnabled && active;
    }
}
