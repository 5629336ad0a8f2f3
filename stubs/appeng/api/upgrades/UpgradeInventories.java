// Stand-in for AE2: only the members this project calls. Installed cards are counted by item.
package appeng.api.upgrades;

import appeng.util.inv.AppEngInternalInventory;
import net.minecraft.world.level.ItemLike;

public final class UpgradeInventories {
    public static IUpgradeInventory forMachine(ItemLike machineType, int maxUpgrades, Runnable changeListener) {
        return new Upgrades(maxUpgrades, changeListener);
    }

    private static final class Upgrades extends AppEngInternalInventory implements IUpgradeInventory {
        Upgrades(int size, Runnable onChange) {
            super(size, onChange);
        }

        @Override
        public int getInstalledUpgrades(ItemLike card) {
            int count = 0;
            for (int i = 0; i < size(); i++) {
                if (getStackInSlot(i).m_150930_(card.m_5456_())) count += getStackInSlot(i).m_41613_();
            }
            return count;
        }
    }
}
