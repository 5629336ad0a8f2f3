// Stand-in for AE2: only the members this project calls.
package appeng.helpers.patternprovider;

import appeng.api.stacks.AEItemKey;
import java.util.EnumSet;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface PatternProviderLogicHost {
    PatternProviderLogic getLogic();

    BlockEntity getBlockEntity();

    default void saveChanges() {
        getBlockEntity().m_6596_();
    }

    default EnumSet<Direction> getTargets() {
        return EnumSet.allOf(Direction.class);
    }

    default ItemStack getMainMenuIcon() {
        return ItemStack.f_41583_;
    }

    default AEItemKey getTerminalIcon() {
        return AEItemKey.of(getMainMenuIcon());
    }
}
