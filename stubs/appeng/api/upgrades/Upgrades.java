// Stand-in for AE2: only the members this project calls. How many of a card each machine item takes; none until added.
package appeng.api.upgrades;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public final class Upgrades {
    private static final Map<List<Item>, Integer> MAX_INSTALLABLE = new HashMap<>();

    public static void add(ItemLike upgradeCard, ItemLike upgradableObject, int maxSupported) {
        MAX_INSTALLABLE.put(List.of(upgradeCard.m_5456_(), upgradableObject.m_5456_()), maxSupported);
    }

    public static int getMaxInstallable(ItemLike card, ItemLike upgradableItem) {
        return MAX_INSTALLABLE.getOrDefault(List.of(card.m_5456_(), upgradableItem.m_5456_()), 0);
    }
}
