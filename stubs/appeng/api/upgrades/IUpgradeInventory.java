// Stand-in for AE2: only the members this project calls.
package appeng.api.upgrades;

import appeng.api.inventories.InternalInventory;
import net.minecraft.world.level.ItemLike;

public interface IUpgradeInventory extends InternalInventory {
    int getInstalledUpgrades(ItemLike upgradeCard);
}
