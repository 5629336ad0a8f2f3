// Stand-in for AE2: only the members this project calls.
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public interface IPatternDetails {
    AEItemKey getDefinition();

    IInput[] getInputs();

    GenericStack[] getOutputs();

    default GenericStack getPrimaryOutput() {
        return getOutputs()[0];
    }

    interface IInput {
        GenericStack[] getPossibleInputs();

        long getMultiplier();

        boolean isValid(AEKey input, Level level);

        @Nullable
        AEKey getRemainingKey(AEKey template);
    }
}
