// Stand-in for AE2: only the members this project calls. Installed cards are counted by item, up to what the machine
// takes of each (Upgrades); an insert is refused once that count is reached.
package appeng.api.upgrades;

import appeng.util.inv.AppEngInternalInventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class UpgradeInventories {
    public static IUpgradeInventory forMachine(ItemLike machineType, int maxUpgrades, Runnable changeListener) {
        return new MachineUpgradeInventory(machineType, maxUpgrades, changeListener);
    }

    private static final class MachineUpgradeInventory extends AppEngInternalInventory implements IUpgradeInventory {
        private final ItemLike machineType;

        MachineUpgradeInventory(ItemLike machineType, int size, Runnable onChange) {
            super(size, onChange);
            this.machineType = machineType;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return getInstalledUpgrades(stack.m_41720_()) < Upgrades.getMaxInstallable(stack.m_41720_(), machineType);
        }

        @Override
        public int getInstalledUpgrades(ItemLike card) {
            int count = 0;
            for (int i = 0; i < size(); i++) {
                if (getStackInSlot(i).m_150930_(card.m_5456_())) count += getStackInSlot(i).m_41613_();
            }
            return Math.min(count, Upgrades.getMaxInstallable(card, machineType));
        }
    }
}
