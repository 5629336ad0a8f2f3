// Stand-in for AE2: only the members this project calls.
package appeng.api.networking;

import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public interface IInWorldGridNodeHost {
    @Nullable
    IGridNode getGridNode(@Nullable Direction dir);
}
