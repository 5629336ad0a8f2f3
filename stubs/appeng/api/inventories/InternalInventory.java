// Stand-in for AE2: only the members this project calls.
package appeng.api.inventories;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface InternalInventory {
    int size();

    ItemStack getStackInSlot(int slot);

    void setItemDirect(int slot, ItemStack stack);

    default boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    default Container toContainer() {
        InternalInventory inv = this;
        // Only size, get and set are mapped here, while AE2's own container adapter covers the
        // whole Container.
        return new Container() {
            public int m_6643_() {
                return inv.size();
            }

            public ItemStack m_8020_(int slot) {
                return inv.getStackInSlot(slot);
            }

            public void m_6836_(int slot, ItemStack stack) {
                inv.setItemDirect(slot, stack);
            }
        };
    }
}
