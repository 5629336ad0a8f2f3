// Stand-in for AE2: only the members this project calls. Created nodes join their level's one grid (appeng.me.Grid.of).
package appeng.api.networking;

import appeng.me.Grid;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class GridHelper {
    public static <T> IManagedGridNode createManagedNode(T owner, IGridNodeListener<? super T> listener) {
        return new Node();
    }

    private static final class Node implements IManagedGridNode, IGridNode {
        private Grid grid;

        public IManagedGridNode setInWorldNode(boolean inWorld) {
            return this;
        }

        public IManagedGridNode setTagName(String name) {
            return this;
        }

        public IManagedGridNode setIdlePowerUsage(double usage) {
            return this;
        }

        public IManagedGridNode setVisualRepresentation(ItemStack stack) {
            return this;
        }

        public void create(Level level, BlockPos pos) {
            grid = Grid.of(level);
        }

        public void destroy() {
            grid = null;
        }

        public IGridNode getNode() {
            return grid == null ? null : this;
        }

        public Grid getGrid() {
            return grid;
        }

        /**
         * Active whenever created; AE2 reports a node active only when its grid has booted, is
         * powered and meets the node's channel needs.
         */
        public boolean isActive() {
            return grid != null;
        }

        public void saveToNBT(CompoundTag tag) {
        }

        public void loadFromNBT(CompoundTag tag) {
        }
    }
}
