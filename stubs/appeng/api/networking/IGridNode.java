// Stand-in for AE2: only the members this project calls.
package appeng.api.networking;

import org.jetbrains.annotations.Nullable;

public interface IGridNode {
    @Nullable
    IGrid getGrid();

    boolean isActive();
}
