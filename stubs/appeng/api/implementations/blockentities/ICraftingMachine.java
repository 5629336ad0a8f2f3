// Stand-in for AE2: only the members this project calls. AE2 finds a crafting machine only through Forge's capability.
package appeng.api.implementations.blockentities;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.KeyCounter;
import appeng.capabilities.Capabilities;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public interface ICraftingMachine {
    @Nullable
    static ICraftingMachine of(@Nullable BlockEntity blockEntity, Direction side) {
        return blockEntity == null ? null : blockEntity.getCapability(Capabilities.CRAFTING_MACHINE, side).orElse(null);
    }

    PatternContainerGroup getCraftingMachineInfo();

    boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputs, Direction ejectionDirection);

    boolean acceptsPlans();
}
