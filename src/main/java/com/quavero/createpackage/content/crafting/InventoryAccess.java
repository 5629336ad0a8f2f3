/*
 * Static helpers that find item and fluid handlers at a block position and then insert, extract,
 * count or probe contents through them. Every lookup returns null when the level is null or the
 * position fails the m_46749_ check. The item and plain fluid lookups go through Forge
 * capabilities, and the output-inventory lookup uses a reflective call. The fluid input and output
 * lookups use Create's tank behaviours instead. The insert, count and probe methods build on these
 * lookups, so a missing handler means the target refuses everything, holds nothing or yields an
 * empty stack.
 */
package com.quavero.createpackage.content.crafting;

import appeng.api.stacks.AEFluidKey;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.fluid.SmartFluidTankBehaviour;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public final class InventoryAccess {
    private InventoryAccess() {}

    /**
     * Returns null when there is no block entity or it offers no item handler on the given side; a
     * null side asks for the unsided capability.
     */
    @Nullable
    public static IItemHandler itemHandler(@Nullable Level level, BlockPos pos, @Nullable Direction side) {
        if (level == null || !level.m_46749_(pos)) {
            return null;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        return blockEntity == null ? null : blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER, side).orElse(null);
    }

    /**
     * Used when no side is known: the unsided capability is tried first, then each Direction in
     * enum order, and the first present handler wins, so a block with different inventories per
     * face yields only one of them.
     */
    @Nullable
    public static IItemHandler itemHandler(@Nullable Level level, BlockPos pos) {
        if (level == null || !level.m_46749_(pos)) {
            return null;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null) {
            return null;
        }

        IItemHandler handler = blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        if (handler != null) {
            return handler;
        }

        for (Direction direction : Direction.values()) {
            handler = blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER, direction).orElse(null);
            if (handler != null) {
                return handler;
            }
        }

        return null;
    }

    /**
     * Reads a separate output inventory by calling a public no-argument getOutputInventory method
     * through reflection, whatever the block entity's class.
     */
    @Nullable
    public static IItemHandler itemOutputHandler(@Nullable Level level, BlockPos pos) {
        if (level == null || !level.m_46749_(pos)) {
            return null;
        }

        Object blockEntity = level.m_7702_(pos);
        if (blockEntity == null) {
            return null;
        }

        // Block entities exposing a separate output inventory are looked up reflectively.
        try {
            // A missing method, a result that is not an IItemHandler, or an exception thrown
            // inside the method (wrapped as InvocationTargetException, a
            // ReflectiveOperationException) all end in null instead of propagating.
            Object output = blockEntity.getClass().getMethod("getOutputInventory").invoke(blockEntity);
            return output instanceof IItemHandler handler ? handler : null;
        } catch (ReflectiveOperationException | SecurityException ignored) {
            return null;
        }
    }

    @Nullable
    public static IFluidHandler fluidHandler(@Nullable Level level, BlockPos pos, @Nullable Direction side) {
        if (level == null || !level.m_46749_(pos)) {
            return null;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        return blockEntity == null ? null : blockEntity.getCapability(ForgeCapabilities.FLUID_HANDLER, side).orElse(null);
    }

    /**
     * Unlike the item variant, every Direction is tried before the unsided capability, so a
     * face-specific fluid handler takes precedence over the null-side one.
     */
    @Nullable
    public static IFluidHandler fluidHandler(@Nullable Level level, BlockPos pos) {
        if (level == null || !level.m_46749_(pos)) {
            return null;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null) {
            return null;
        }

        for (Direction direction : Direction.values()) {
            IFluidHandler handler = blockEntity.getCapability(ForgeCapabilities.FLUID_HANDLER, direction).orElse(null);
            if (handler != null) {
                return handler;
            }
        }

        return blockEntity.getCapability(ForgeCapabilities.FLUID_HANDLER, null).orElse(null);
    }

    /**
     * Goes through Create's behaviour lookup rather than capabilities, returning the capability of
     * the INPUT SmartFluidTankBehaviour at pos, or null when the block has none.
     */
    @Nullable
    public static IFluidHandler fluidInputHandler(@Nullable Level level, BlockPos pos) {
        if (level == null || !level.m_46749_(pos)) {
            return null;
        }

        SmartFluidTankBehaviour input = BlockEntityBehaviour.get(level, pos, SmartFluidTankBehaviour.INPUT);
        return input == null ? null : input.getCapability().orElse(null);
    }

    /**
     * Same as the input lookup, but for the OUTPUT tank behaviour.
     */
    @Nullable
    public static IFluidHandler fluidOutputHandler(@Nullable Level level, BlockPos pos) {
        if (level == null || !level.m_46749_(pos)) {
            return null;
        }

        SmartFluidTankBehaviour output = BlockEntityBehaviour.get(level, pos, SmartFluidTankBehaviour.OUTPUT);
        return output == null ? null : output.getCapability().orElse(null);
    }

    /**
     * When no handler is found, the whole stack comes back as the remainder (via m_41777_), so
     * callers see an absent target as one that refuses everything.
     */
    public static ItemStack insertItem(@Nullable Level level, BlockPos target, @Nullable Direction side, ItemStack stack,
            boolean simulate) {
        IItemHandler handler = itemHandler(level, target, side);
        return handler == null ? stack.m_41777_() : insertIntoHandler(handler, stack, simulate);
    }

    public static ItemStack insertItem(@Nullable Level level, BlockPos target, ItemStack stack, boolean simulate) {
        IItemHandler handler = itemHandler(level, target);
        if (handler == null) {
            return stack.m_41777_();
        }

        return insertIntoHandler(handler, stack, simulate);
    }

    /**
     * Offers the stack to each slot in index order, passing each slot's leftover on to the next,
     * and stops once the leftover passes the m_41619_ check. The returned leftover is what no slot
     * took, and work starts from m_41777_ of the caller's stack.
     */
    public static ItemStack insertIntoHandler(IItemHandler handler, ItemStack stack, boolean simulate) {
        ItemStack remaining = stack.m_41777_();
        for (int slot = 0; slot < handler.getSlots() && !remaining.m_41619_(); slot++) {
            remaining = handler.insertItem(slot, remaining, simulate);
        }
        return remaining;
    }

    /**
     * Always executes and never simulates. The preferred slot gets the first offer when it is a
     * valid index, then the other slots in order; it is skipped in the loop so it is not offered
     * twice. A negative or out-of-range preferredSlot gives plain in-order insertion.
     */
    public static ItemStack reinsertIntoHandler(IItemHandler handler, int preferredSlot, ItemStack stack) {
        ItemStack remaining = stack.m_41777_();
        if (preferredSlot >= 0 && preferredSlot < handler.getSlots()) {
            remaining = handler.insertItem(preferredSlot, remaining, false);
        }

        for (int slot = 0; slot < handler.getSlots() && !remaining.m_41619_(); slot++) {
            if (slot != preferredSlot) {
                remaining = handler.insertItem(slot, remaining, false);
            }
        }

        return remaining;
    }

    /**
     * Pulls up to amount items that pass the m_150942_ comparison with match, slot by slot,
     * lowering the request by each extracted count. The first non-empty extraction is copied as
     * the running total, and later counts are added with m_41769_. Example: amount 10 with
     * matching slots of 4 and 8 extracts 4, then 6, and returns a stack of 10.
     */
    public static ItemStack extractMatching(IItemHandler handler, ItemStack match, int amount, boolean simulate) {
        if (handler == null || match.m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }

        ItemStack extractedTotal = ItemStack.f_41583_;
        int remaining = amount;
        for (int slot = 0; slot < handler.getSlots() && remaining > 0; slot++) {
            ItemStack present = handler.getStackInSlot(slot);
            if (present.m_41619_() || !ItemStack.m_150942_(present, match)) {
                continue;
            }

            ItemStack extracted = handler.extractItem(slot, remaining, simulate);
            if (extracted.m_41619_()) {
                continue;
            }

            remaining -= extracted.m_41613_();
            if (extractedTotal.m_41619_()) {
                extractedTotal = extracted.m_41777_();
            } else {
                extractedTotal.m_41769_(extracted.m_41613_());
            }
        }

        return extractedTotal;
    }

    /**
     * Measured by a simulated insert: a 64-item stack with a simulated remainder of 16 gives 48,
     * and a missing handler gives 0 because the full stack comes back.
     */
    public static int acceptedItemAmount(@Nullable Level level, BlockPos target, ItemStack stack) {
        ItemStack remaining = insertItem(level, target, stack, true);
        return stack.m_41613_() - remaining.m_41613_();
    }

    public static boolean canInsertAll(@Nullable Level level, BlockPos target, ItemStack stack) {
        return insertItem(level, target, stack, true).m_41619_();
    }

    /**
     * Looser than a simulated insert: returns true as soon as any slot is empty (m_41619_) or
     * holds a stack passing m_150942_ against the given one, ignoring how much room is left.
     */
    public static boolean itemTargetCouldEventuallyAccept(@Nullable Level level, BlockPos target, ItemStack stack) {
        IItemHandler handler = itemHandler(level, target);
        if (handler == null) {
            return false;
        }

        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stored = handler.getStackInSlot(slot);
            if (stored.m_41619_() || ItemStack.m_150942_(stored, stack)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only a simulated fill is run, so the target is left unchanged; the result is 0 when no
     * handler is found, and the handler receives a copy of the caller's stack.
     */
    public static int acceptedFluidAmount(@Nullable Level level, BlockPos target, FluidStack stack) {
        IFluidHandler handler = fluidHandler(level, target);
        if (handler == null) {
            return 0;
        }

        return handler.fill(stack.copy(), IFluidHandler.FluidAction.SIMULATE);
    }

    /**
     * True when some tank passes isFluidValid and is either empty or holds fluid with the same
     * AEFluidKey; if AEFluidKey.of gives null for the stack, only empty tanks qualify.
     */
    public static boolean fluidTargetCouldEventuallyAccept(@Nullable Level level, BlockPos target, FluidStack stack) {
        IFluidHandler handler = fluidHandler(level, target);
        if (handler == null) {
            return false;
        }

        AEFluidKey key = AEFluidKey.of(stack);
        for (int tank = 0; tank < handler.getTanks(); tank++) {
            if (!handler.isFluidValid(tank, stack)) {
                continue;
            }

            FluidStack stored = handler.getFluidInTank(tank);
            if (stored.isEmpty() || (key != null && key.equals(AEFluidKey.of(stored)))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sums counts over every slot whose stack passes the ingredient, so matches spread across
     * several slots add up; a missing handler or null ingredient gives 0.
     */
    public static long countMatchingItem(@Nullable Level level, BlockPos pos, Ingredient ingredient) {
        IItemHandler handler = itemHandler(level, pos);
        if (handler == null || ingredient == null) {
            return 0L;
        }

        long amount = 0L;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (ingredient.test(stack)) {
                amount += stack.m_41613_();
            }
        }

        return amount;
    }

    /**
     * Builds a request of the match fluid with the given amount, e.g. a 1000-unit match and amount
     * 250 asks to drain 250 of that fluid, and returns whatever the handler actually drained.
     */
    public static FluidStack extractMatchingFluid(@Nullable Level level, BlockPos pos, FluidStack match, int amount,
            boolean simulate) {
        IFluidHandler handler = fluidHandler(level, pos);
        if (handler == null || match == null || match.isEmpty() || amount <= 0) {
            return FluidStack.EMPTY;
        }

        FluidStack request = new FluidStack(match, amount);
        return handler.drain(request, simulate ? IFluidHandler.FluidAction.SIMULATE : IFluidHandler.FluidAction.EXECUTE);
    }

    public static boolean hasAnyFluid(@Nullable Level level, BlockPos pos) {
        IFluidHandler handler = fluidHandler(level, pos);
        if (handler == null) {
            return false;
        }

        for (int tank = 0; tank < handler.getTanks(); tank++) {
            if (!handler.getFluidInTank(tank).isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same as countMatchingItem but over tanks, adding each tank's amount when its fluid passes
     * the ingredient.
     */
    public static long countMatchingFluid(@Nullable Level level, BlockPos pos, FluidIngredient ingredient) {
        IFluidHandler handler = fluidHandler(level, pos);
        if (handler == null || ingredient == null) {
            return 0L;
        }

        long amount = 0L;
        for (int tank = 0; tank < handler.getTanks(); tank++) {
            FluidStack stack = handler.getFluidInTank(tank);
            if (ingredient.test(stack)) {
                amount += stack.getAmount();
            }
        }

        return amount;
    }
}
