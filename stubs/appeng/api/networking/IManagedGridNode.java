// Stand-in for AE2: only the members this project calls.
package appeng.api.networking;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public interface IManagedGridNode {
    IManagedGridNode setInWorldNode(boolean inWorld);

    IManagedGridNode setTagName(String name);

    IManagedGridNode setIdlePowerUsage(double usage);

    IManagedGridNode setVisualRepresentation(ItemStack stack);

    void create(Level level, @Nullable BlockPos pos);

    void destroy();

    @Nullable
    IGridNode getNode();

    @Nullable
    IGrid getGrid();

    boolean isActive();

    void saveToNBT(CompoundTag tag);

    void loadFromNBT(CompoundTag tag);
}
