/*
 * Builds undoable supply steps that push items, dropped item entities, fluids or network stock
 * into blocks, and records what actually moved. For every action, perform(true) only checks
 * whether the step can happen and leaves its record untouched. perform(false) does the transfer
 * and records what it changed, so a later compensate() knows what to take back. compensate()
 * reverses that record through the same handler or network and lowers the record by what it
 * recovered. It reports complete once nothing is left recorded, or failed with a message naming
 * what remains.
 */
package com.quavero.createpackage.content.crafting;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public final class SupplyActions {
    private SupplyActions() {}

    /**
     * Targets the block at pos with no side, so perform and handler() use the side-less
     * InventoryAccess overloads.
     */
    public static ItemInsertAction insertItem(Level level, BlockPos pos, ItemStack stack) {
        return new ItemInsertAction(level, pos, null, stack);
    }

    public static ItemInsertAction insertItem(Level level, MachineEndpoint endpoint, ItemStack stack) {
        return new ItemInsertAction(level, endpoint.pos(), endpoint.side(), stack);
    }

    public static SupplyAction spawnItemEntity(Level level, BlockPos pos, ItemStack stack) {
        return new ItemEntityInsertAction(level, pos, stack);
    }

    /**
     * The position-only fluid insert gets the FLUID medium, so handler() never takes the
     * SMART_FLUID_INPUT branch for it.
     */
    public static FluidInsertAction insertFluid(Level level, BlockPos pos, FluidStack stack) {
        return new FluidInsertAction(level, pos, null, MachineEndpoint.Medium.FLUID, stack);
    }

    /**
     * The endpoint's medium is carried along, so a SMART_FLUID_INPUT endpoint is reached through
     * fluidInputHandler whatever its side is.
     */
    public static FluidInsertAction insertFluid(Level level, MachineEndpoint endpoint, FluidStack stack) {
        return new FluidInsertAction(level, endpoint.pos(), endpoint.side(), endpoint.medium(), stack);
    }

    /**
     * key is what is drawn from the network and stack is what is placed into target; the amount
     * for both comes from stack.
     */
    public static SupplyAction networkItemToTarget(Level level, NetworkIO network, BlockPos target, AEItemKey key, ItemStack stack) {
        return new NetworkItemInsertAction(level, network, target, key, stack);
    }

    public static SupplyAction returnToNetwork(NetworkIO network, GenericStack stack) {
        return new NetworkReturnAction(network, stack);
    }

    /**
     * Inserts the stored stack into a block inventory and remembers how much went in, so
     * compensate can pull that much back out.
     */
    public static final class ItemInsertAction implements SupplyAction {
        private final Level level;
        private final BlockPos target;
        private final Direction side;
        private final ItemStack stack;
        /**
         * Only a real perform sets this, to the stack's m_41613_ minus the remainder's; compensate
         * lowers it by what it extracts back.
         */
        private int inserted;

        private ItemInsertAction(Level level, BlockPos target, Direction side, ItemStack stack) {
            this.level = level;
            this.target = target.m_7949_();
            this.side = side;
            this.stack = stack.m_41777_();
        }

        public BlockPos target() { return target; }
        public Direction side() { return side; }
        public ItemStack stack() { return stack.m_41777_(); }
        /**
         * The handler is looked up again on each call rather than cached, so compensate works
         * against whatever now sits at target.
         */
        @Nullable public IItemHandler handler() { return side == null ? InventoryAccess.itemHandler(level, target) : InventoryAccess.itemHandler(level, target, side); }

        @Override
        public boolean perform(boolean simulate) {
            // The sided overload is used only when a side was given.
            ItemStack remaining = side == null
                    ? InventoryAccess.insertItem(level, target, stack, simulate)
                    : InventoryAccess.insertItem(level, target, side, stack, simulate);
            int moved = stack.m_41613_() - remaining.m_41613_();
            // A simulated run must not change inserted, otherwise compensate would try to pull
            // back items that were never placed.
            if (!simulate) inserted = moved;
            // Returns true only when nothing is left over. A partial insert still records moved,
            // so the caller can compensate it.
            return remaining.m_41619_();
        }

        @Override
        public CompensationResult compensate() {
            // Nothing recorded means nothing to undo; this also makes a second compensate after a
            // full recovery complete at once.
            if (inserted <= 0) return CompensationResult.complete();
            IItemHandler handler = handler();
            if (handler == null) return CompensationResult.failed("item handler unavailable; " + inserted + " item(s) remain inserted");
            // Asks for exactly inserted matching items with simulate false. For example, 10
            // inserted and 7 extracted leaves 3, and the result is failed with "3 item(s) remain
            // inserted".
            ItemStack extracted = InventoryAccess.extractMatching(handler, stack, inserted, false);
            inserted -= extracted.m_41613_();
            return inserted == 0 ? CompensationResult.complete() : CompensationResult.failed(inserted + " item(s) remain inserted");
        }

        @Override
        public String describe() {
            return "item->" + target.m_123344_() + " x" + stack.m_41613_();
        }
    }

    /**
     * Drops the stack as a loose item entity at the target block, and removes that same entity on
     * compensate.
     */
    public static final class ItemEntityInsertAction implements SupplyAction {
        private final Level level;
        private final BlockPos target;
        private final ItemStack stack;
        /**
         * Held so compensate removes exactly the entity this action created; it stays null after a
         * refused or simulated drop.
         */
        @Nullable private ItemEntity spawned;

        private ItemEntityInsertAction(Level level, BlockPos target, ItemStack stack) {
            this.level = level;
            this.target = target.m_7949_();
            this.stack = stack.m_41777_();
        }

        public ItemStack stack() { return stack.m_41777_(); }

        @Override
        public boolean perform(boolean simulate) {
            // Only drop into an empty spot: no live item entity may already occupy the target block.
            if (stack.m_41619_() || !level.m_46749_(target)
                    || !level.m_6443_(ItemEntity.class, new AABB(target), ItemEntity::m_6084_).isEmpty()) {
                return false;
            }
            // A simulated run stops after the checks, so it spawns nothing and leaves spawned
            // null.
            if (simulate) return true;

            // The entity is placed at target x+0.5, y+0.1, z+0.5, the centre of the block just
            // above its base.
            ItemEntity entity = new ItemEntity(level, target.m_123341_() + 0.5, target.m_123342_() + 0.1, target.m_123343_() + 0.5, stack.m_41777_());
            // If the level refuses the entity, spawned stays null and compensate has nothing to
            // remove.
            if (!level.m_7967_(entity)) return false;
            spawned = entity;
            return true;
        }

        @Override
        public CompensationResult compensate() {
            if (spawned == null) return CompensationResult.complete();
            // Removal is tried only while m_6084_ is true. A false m_6084_ afterwards counts as
            // undone, and clearing spawned makes any later compensate complete at once.
            if (spawned.m_6084_()) spawned.m_146870_();
            boolean removed = !spawned.m_6084_();
            if (removed) spawned = null;
            return removed ? CompensationResult.complete() : CompensationResult.failed("spawned item entity could not be removed");
        }

        @Override
        public String describe() {
            return "item-entity->" + target.m_123344_() + " x" + stack.m_41613_();
        }
    }

    /**
     * Fills a fluid handler at the target from a stored FluidStack and drains the same fluid back
     * on compensate.
     */
    public static final class FluidInsertAction implements SupplyAction {
        private final Level level;
        private final BlockPos target;
        private final Direction side;
        private final MachineEndpoint.Medium medium;
        private final FluidStack stack;
        /**
         * Holds the mB accepted by the last real fill, not the amount requested.
         */
        private int inserted;

        private FluidInsertAction(Level level, BlockPos target, Direction side, MachineEndpoint.Medium medium, FluidStack stack) {
            this.level = level;
            this.target = target.m_7949_();
            this.side = side;
            this.medium = medium;
            this.stack = stack.copy();
        }

        public BlockPos target() { return target; }
        public Direction side() { return side; }
        public FluidStack stack() { return stack.copy(); }

        @Override
        public boolean perform(boolean simulate) {
            IFluidHandler handler = handler();
            if (handler == null) return false;
            IFluidHandler.FluidAction action = simulate ? IFluidHandler.FluidAction.SIMULATE : IFluidHandler.FluidAction.EXECUTE;
            // Passes a fresh copy, so the stored stack itself is never handed to the handler.
            int filled = handler.fill(stack.copy(), action);
            if (!simulate) inserted = filled;
            // A partial fill returns false but is still recorded. For example, 600 of 1000 mB
            // filled leaves inserted at 600 for compensate.
            return filled >= stack.getAmount();
        }

        @Override
        public CompensationResult compensate() {
            if (inserted <= 0) {
                return CompensationResult.complete();
            }
            IFluidHandler handler = handler();
            if (handler == null) {
                return CompensationResult.failed("fluid handler unavailable; " + inserted + " mB remain inserted");
            }

            // Asks back only what was added, as the same fluid with amount inserted. For example,
            // 600 recorded and 400 drained leaves 200 mB and a failed result.
            FluidStack toDrain = new FluidStack(stack, inserted);
            FluidStack drained = handler.drain(toDrain, IFluidHandler.FluidAction.EXECUTE);
            inserted -= drained.getAmount();
            return inserted == 0
                    ? CompensationResult.complete()
                    : CompensationResult.failed(inserted + " mB remain inserted");
        }

        @Nullable
        public IFluidHandler handler() {
            if (medium == MachineEndpoint.Medium.SMART_FLUID_INPUT) {
                return InventoryAccess.fluidInputHandler(level, target);
            }
            return side == null
                    ? InventoryAccess.fluidHandler(level, target)
                    : InventoryAccess.fluidHandler(level, target, side);
        }

        @Override
        public String describe() {
            return "fluid->" + target.m_123344_() + " x" + stack.getAmount();
        }
    }

    /**
     * Moves items from the network straight into the target block. It keeps two separate balances
     * so that compensate can send everything back to the network.
     */
    private static final class NetworkItemInsertAction implements SupplyAction {
        private final Level level;
        private final NetworkIO network;
        private final BlockPos target;
        private final AEItemKey key;
        private final ItemStack stack;
        /**
         * Counts units taken from the network that are not in the target.
         */
        private long extractedFromNetwork;
        private int insertedIntoWorld;

        private NetworkItemInsertAction(Level level, NetworkIO network, BlockPos target, AEItemKey key, ItemStack stack) {
            this.level = level;
            this.network = network;
            this.target = target.m_7949_();
            this.key = key;
            this.stack = stack.m_41777_();
        }

        @Override
        public boolean perform(boolean simulate) {
            long amount = stack.m_41613_();
            // Both checks run before anything moves: a dry network extract must cover the full
            // amount, and the target must accept the whole stack.
            if (network.extract(key, amount, Actionable.SIMULATE) < amount) {
                return false;
            }
            if (!InventoryAccess.canInsertAll(level, target, stack)) {
                return false;
            }
            if (simulate) {
                return true;
            }

            // The real extract can still fall short of the dry run. Whatever did come out is
            // recorded first, so compensate can return it even though perform reports failure.
            long extracted = network.extract(key, amount, Actionable.MODULATE);
            extractedFromNetwork = extracted;
            if (extracted < amount) {
                return false;
            }

            ItemStack remaining = InventoryAccess.insertItem(level, target, stack, false);
            // For example, an amount of 16 with a remainder of 6 gives insertedIntoWorld 10, and
            // the next line leaves extractedFromNetwork at 6.
            insertedIntoWorld = stack.m_41613_() - remaining.m_41613_();
            // What is left counts as held outside both the network and the target.
            extractedFromNetwork -= insertedIntoWorld;
            return remaining.m_41619_();
        }

        @Override
        public CompensationResult compensate() {
            // Items pulled back out of the target move onto the outside balance, so one network
            // insert below returns everything. In the example, pulling back 10 raises the balance
            // to 16.
            if (insertedIntoWorld > 0) {
                IItemHandler handler = InventoryAccess.itemHandler(level, target);
                // If the target has no handler now, its items stay counted in insertedIntoWorld
                // and the result is failed.
                if (handler != null) {
                    ItemStack extracted = InventoryAccess.extractMatching(handler, stack, insertedIntoWorld, false);
                    insertedIntoWorld -= extracted.m_41613_();
                    extractedFromNetwork += extracted.m_41613_();
                }
            }
            if (extractedFromNetwork > 0) {
                // The network takes what it accepts; any shortfall stays in extractedFromNetwork
                // and appears in the failure message.
                long returned = network.insert(key, extractedFromNetwork, Actionable.MODULATE);
                extractedFromNetwork -= returned;
            }
            if (insertedIntoWorld == 0 && extractedFromNetwork == 0) {
                return CompensationResult.complete();
            }
            return CompensationResult.failed(insertedIntoWorld + " item(s) remain in target and "
                    + extractedFromNetwork + " item(s) remain outside the network");
        }

        @Override
        public String describe() {
            return "network-item->" + target.m_123344_() + " x" + stack.m_41613_();
        }
    }

    /**
     * Inserts a generic stack into the network, then extracts the accepted amount again on
     * compensate.
     */
    private static final class NetworkReturnAction implements SupplyAction {
        private final NetworkIO network;
        private final GenericStack stack;
        private long inserted;

        private NetworkReturnAction(NetworkIO network, GenericStack stack) {
            this.network = network;
            this.stack = stack;
        }

        @Override
        public boolean perform(boolean simulate) {
            Actionable mode = simulate ? Actionable.SIMULATE : Actionable.MODULATE;
            // In SIMULATE mode the network reports what it would accept without storing it; that
            // figure decides success in both modes.
            long amount = network.insert(stack.what(), stack.amount(), mode);
            if (!simulate) {
                inserted = amount;
            }
            return amount >= stack.amount();
        }

        @Override
        public CompensationResult compensate() {
            if (inserted <= 0) {
                return CompensationResult.complete();
            }
            // Takes back only the recorded amount. For example, 64 inserted and 60 extracted
            // leaves 4 units reported as still in the network.
            long extracted = network.extract(stack.what(), inserted, Actionable.MODULATE);
            inserted -= extracted;
            return inserted == 0
                    ? CompensationResult.complete()
                    : CompensationResult.failed(inserted + " unit(s) remain in the network");
        }

        @Override
        public String describe() {
            return "return-network " + stack.what() + " x" + stack.amount();
        }
    }
}
