// Stand-in for AE2: only the members this project calls.
package appeng.api.networking.security;

import appeng.api.networking.IGridNode;
import org.jetbrains.annotations.Nullable;

public interface IActionHost {
    @Nullable
    IGridNode getActionableNode();
}
