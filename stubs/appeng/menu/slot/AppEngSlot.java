// Stand-in for AE2: only the members this project calls. A slot over an InternalInventory; inactive while disabled or hidden.
package appeng.menu.slot;

import appeng.api.inventories.InternalInventory;
import net.minecraft.world.inventory.Slot;

public class AppEngSlot extends Slot {
    private boolean slotEnabled = true;
    private boolean active = true;

    public AppEngSlot(InternalInventory inv, int invSlot) {
        super(inv.toContainer(), invSlot, 0, 0);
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
