/*
 * Runs Create sequenced-assembly crafts for an AE2 network: AE2 pushes a pattern through
 * ICraftingMachine, the planner turns it and a route of machine positions into a plan, and a plan
 * that succeeds becomes a Craft in the in-flight list. Each server tick walks that list, feeding
 * pending supplies into their targets, looping transitional items from the output depot back to
 * the input depot and inserting expected outputs into the network until the primary output count
 * is reached. Links, diagnostics and crafts are saved with the grid node and also sent to clients.
 * Subclasses change routing, slot lookup, icon and the in-flight limit through protected hooks.
 */
package com.quavero.createpackage.content.distributor;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.capabilities.Capabilities;

import com.quavero.createpackage.content.crafting.ActionList;
import com.quavero.createpackage.content.crafting.AssemblyPlanner;
import com.quavero.createpackage.content.crafting.DynamicSegmentWalker;
import com.quavero.createpackage.content.crafting.ExpectedOutputMatcher;
import com.quavero.createpackage.content.crafting.FailureDiagnostics;
import com.quavero.createpackage.content.crafting.InventoryAccess;
import com.quavero.createpackage.content.crafting.NetworkIO;
import com.quavero.createpackage.content.pattern.RoutedMechanicalPackagePatternDetails;
import com.quavero.createpackage.registry.ModBlockEntities;
import com.quavero.createpackage.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The plain package distributor, base of the basic and advanced tiers. A pushed pattern becomes
 * a sequenced-assembly craft along a route of Create machines; each server tick moves the crafts
 * in flight on: pending supplies, transitional items back to the input depot, the finished
 * output into the network.
 */
public class PackageDistributorBlockEntity extends BlockEntity
        implements IInWorldGridNodeHost, ICraftingMachine, IActionHost {
    private static final String NBT_LINKS = "links";
    private static final String NBT_CRAFTS = "crafts";

    /**
     * Protected so the pattern tiers can build their PatternProviderLogic on this same node.
     */
    protected final IManagedGridNode mainNode;
    /**
     * Ordered route for the plain tier; list order is route order, and the editing methods below
     * keep it free of duplicates.
     */
    private final List<BlockPos> links = new ArrayList<>();
    /**
     * Crafts in flight, oldest first; their count is what acceptsPlans compares with
     * maxCraftsInFlight.
     */
    private final List<Craft> crafts = new ArrayList<>();
    /**
     * Last refused push; cleared by the next push that succeeds.
     */
    private final FailureDiagnostics diagnostics = new FailureDiagnostics();

    public PackageDistributorBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.PACKAGE_DISTRIBUTOR.get(), pos, state);
    }

    protected PackageDistributorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // The listener marks the host block entity for saving whenever the grid node reports a
        // change.
        mainNode = GridHelper.createManagedNode(this, (host, node) -> host.m_6596_());
        mainNode.setInWorldNode(true);
        mainNode.setTagName("proxy");
        mainNode.setIdlePowerUsage(1.0);
    }

    /** True for the plain tier (routes by its linked machines); the pattern tiers route by pattern. */
    public boolean usesStoredMachineLinks() {
        return true;
    }

    /** How many crafts may be in flight at once. */
    protected int maxCraftsInFlight() {
        // Base limit of one; the advanced tier adds one per speed card.
        return 1;
    }

    /** The pattern slot holding this pattern, or -1 when unknown. */
    protected int patternSlotOf(IPatternDetails details) {
        return -1;
    }

    public FailureDiagnostics getFailureDiagnostics() {
        return diagnostics;
    }

    public int getCraftsInFlight() {
        return crafts.size();
    }

    // ---- machine links ----

    public List<BlockPos> getLinkedMachines() {
        // A copy, so callers cannot edit the route without going through the methods that mark
        // changes.
        return List.copyOf(links);
    }

    public boolean linkMachine(BlockPos pos) {
        BlockPos immutable = pos.m_7949_();
        // A position already linked is refused without marking the block entity changed; otherwise
        // it is appended at the end of the route.
        if (links.contains(immutable)) return false;
        links.add(immutable);
        m_6596_();
        return true;
    }

    public boolean unlinkMachine(BlockPos pos) {
        boolean removed = links.remove(pos.m_7949_());
        if (removed) m_6596_();
        return removed;
    }

    /** Puts pos at index; refused when pos is already linked at another index. */
    public boolean replaceLinkedMachine(int index, BlockPos pos) {
        BlockPos immutable = pos.m_7949_();
        // Refused when index is out of range or already holds pos, e.g. index 3 of a three-long
        // list; a pos linked at another index is refused next, so no duplicate appears.
        if (index < 0 || index >= links.size() || links.get(index).equals(immutable)) return false;
        if (links.contains(immutable)) return false;
        links.set(index, immutable);
        m_6596_();
        return true;
    }

    public boolean replaceAutoRoute(List<BlockPos> route) {
        // distinct keeps the first occurrence, so a route A, B, A becomes A, B; a result equal to
        // the current links returns false without marking the block entity changed.
        List<BlockPos> normalized = route.stream().map(BlockPos::m_7949_).distinct().toList();
        if (normalized.equals(links)) return false;
        links.clear();
        links.addAll(normalized);
        m_6596_();
        return true;
    }

    // ---- AE2 ----

    @Override
    @Nullable
    public IGridNode getGridNode(Direction dir) {
        return mainNode.getNode();
    }

    @Override
    @Nullable
    public IGridNode getActionableNode() {
        return mainNode.getNode();
    }

    @Override
    public boolean acceptsPlans() {
        // The in-flight cap: with a limit of 3 and three crafts running, AE2 sees the machine as
        // busy and pushPattern refuses too.
        return crafts.size() < maxCraftsInFlight();
    }

    protected Item icon() {
        return ModItems.PACKAGE_DISTRIBUTOR.get();
    }

    @Override
    public PatternContainerGroup getCraftingMachineInfo() {
        return new PatternContainerGroup(AEItemKey.of(icon()), Component.m_237115_(icon().m_5524_()), List.of());
    }

    // AE2's pattern providers find crafting machines only through this capability (ICraftingMachine.of).
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
        if (capability == Capabilities.CRAFTING_MACHINE) return LazyOptional.of(() -> this).cast();
        return super.getCapability(capability, side);
    }

    private NetworkIO network() {
        // Built fresh on each call, acting as this machine on whatever grid the node has at that
        // moment.
        return new NetworkIO(mainNode.getGrid(), IActionSource.ofMachine(this));
    }

    @Override
    public void onLoad() {
        super.onLoad();
        Level level = m_58904_();
        // The grid node is created only on the server, once the level is known.
        if (level != null && !level.m_5776_()) {
            mainNode.create(level, m_58899_());
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        mainNode.destroy();
    }

    // ---- crafting ----

    /**
     * Plans the craft along the pattern's route (or the linked machines) and runs its supplies.
     * A plan that fails, does not simulate or does not run is refused and remembered.
     */
    @Override
    public boolean pushPattern(IPatternDetails details, KeyCounter[] inputs, Direction ejectionDirection) {
        Level level = m_58904_();
        // Refused on the client, without a level, or when the in-flight cap is already reached.
        if (level == null || level.m_5776_() || !acceptsPlans()) return false;
        // A routed pattern brings its own route; otherwise the plain tier uses a copy of its links
        // and the pattern tiers an empty list, which is handed to the planner as is.
        List<BlockPos> route = details instanceof RoutedMechanicalPackagePatternDetails routed ? routed.route()
                : usesStoredMachineLinks() ? List.copyOf(links) : List.of();
        AssemblyPlanner.Plan plan = AssemblyPlanner.create(level, network(), details, inputs, route);
        // Three stages, each run only after the one before passed: plan, simulate, execute; the
        // first failure wins, and only an execute failure replaces the plan's detail with the
        // failed action.
        String failure = null;
        String detail = plan.failureDetail();
        if (!plan.isSuccess()) {
            // A failed plan without a status key is recorded as "invalid".
            failure = plan.statusKey() == null ? "invalid" : plan.statusKey();
        } else if (!plan.simulate()) {
            failure = "simulate_failed";
        } else {
            ActionList.Result result = plan.execute();
            if (!result.success()) {
                failure = "execute_failed";
                detail = result.failedAction();
            }
        }
        if (failure != null) {
            // The failure is remembered with the route and the pattern slot, then saved and pushed
            // to the level so the client copy, which carries the diagnostics, sees it.
            diagnostics.remember(failure, detail, route, patternSlotOf(details));
            m_6596_();
            level.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            return false;
        }
        List<GenericStack> outputs = new ArrayList<>();
        // Null entries in the pattern's outputs are skipped; every other output counts as expected
        // when collecting.
        for (GenericStack output : details.getOutputs()) {
            if (output != null) outputs.add(output);
        }
        // Pending supplies go into a new mutable list because supplyPending removes and replaces
        // its entries in place.
        crafts.add(new Craft(plan.recipeId(), plan.primaryOutputKey(), plan.primaryOutputAmount(), outputs,
                plan.inputPos(), plan.outputPos(), new ArrayList<>(plan.pendingSupplies())));
        diagnostics.clear();
        m_6596_();
        level.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        return true;
    }

    public void serverTick() {
        Level level = m_58904_();
        // Nothing to do without a level or with no crafts, so an idle distributor builds no
        // NetworkIO.
        if (level == null || crafts.isEmpty()) return;
        NetworkIO network = network();
        // A finished craft is removed, so the walker visits the same index again.
        DynamicSegmentWalker.walk(crafts::size, index -> tickCraft(level, network, index));
    }

    /**
     * Returns true only when the craft finished and was removed; a craft ends once remaining
     * reaches 0 or below, e.g. remaining 4 with 5 inserted in one tick leaves -1, which also ends
     * it.
     */
    private boolean tickCraft(Level level, NetworkIO network, int index) {
        Craft craft = crafts.get(index);
        boolean changed = supplyPending(level, craft);
        changed |= collectOutput(level, network, craft);
        if (craft.remaining > 0L) {
            // An unfinished craft marks the block entity changed only if this tick moved
            // something.
            if (changed) m_6596_();
            return false;
        }
        // Supplies still pending were not needed; they go back to the network.
        for (AssemblyPlanner.PendingSupply pending : craft.pending) {
            network.insert(pending.stack().what(), pending.stack().amount(), Actionable.MODULATE);
        }
        crafts.remove(index);
        m_6596_();
        return true;
    }

    private static boolean supplyPending(Level level, Craft craft) {
        boolean changed = false;
        // Walks backwards so removing an entry does not shift the ones still to visit; amounts
        // above Integer.MAX_VALUE are offered in int-sized pieces across ticks, the rest staying
        // pending.
        for (int i = craft.pending.size() - 1; i >= 0; i--) {
            AssemblyPlanner.PendingSupply pending = craft.pending.get(i);
            long amount = pending.stack().amount();
            int offered = (int) Math.min(amount, Integer.MAX_VALUE);
            long moved = 0L;
            if (pending.stack().what() instanceof AEItemKey item) {
                // Moved is what insertItem did not hand back: offering 64 with 16 returned counts
                // as 48.
                moved = offered - InventoryAccess.insertItem(level, pending.target(), item.toStack(offered), false).m_41613_();
            } else if (pending.stack().what() instanceof AEFluidKey fluid) {
                IFluidHandler handler = InventoryAccess.fluidHandler(level, pending.target());
                // A target without a fluid handler moves nothing this tick and is tried again on
                // the next.
                moved = handler == null ? 0 : handler.fill(fluid.toStack(offered), IFluidHandler.FluidAction.EXECUTE);
            }
            if (moved <= 0L) continue;
            changed = true;
            // Fully delivered supplies are removed and partial ones shrink: 100 pending with 40
            // moved leaves 60.
            if (moved >= amount) {
                craft.pending.remove(i);
            } else {
                craft.pending.set(i, pending.withAmount(amount - moved));
            }
        }
        return changed;
    }

    /**
     * At the output depot: a transitional item of the craft's recipe goes back to the input depot
     * for its next loop; an expected output goes into the network, the primary one counting
     * toward the end of the craft.
     */
    private static boolean collectOutput(Level level, NetworkIO network, Craft craft) {
        IItemHandler handler = InventoryAccess.itemHandler(level, craft.outputPos);
        boolean changed = false;
        // No handler at the output depot means the loop does not run and nothing changes this
        // tick.
        for (int slot = 0; handler != null && slot < handler.getSlots(); slot++) {
            ItemStack present = handler.getStackInSlot(slot);
            if (present.m_41619_()) continue;
            // Transitional items of this recipe are moved only as far as the input depot has room;
            // whatever insertItem hands back goes back into the slot, and changed is set only when
            // something really moved.
            if (craft.recipeId.equals(SequencedAssemblyData.recipeId(present))) {
                int room = InventoryAccess.acceptedItemAmount(level, craft.inputPos, present);
                if (room <= 0) continue;
                ItemStack taken = handler.extractItem(slot, room, false);
                ItemStack left = InventoryAccess.insertItem(level, craft.inputPos, taken, false);
                if (!left.m_41619_()) InventoryAccess.reinsertIntoHandler(handler, slot, left);
                changed |= left.m_41613_() < taken.m_41613_();
                continue;
            }
            AEItemKey key = AEItemKey.of(present);
            // Anything else must match the primary output or one of the pattern's outputs; other
            // items are left on the depot.
            if (key == null || !ExpectedOutputMatcher.matches(craft.output, craft.outputs, GenericStack::what, key)) {
                continue;
            }
            // Simulate to learn how much the network takes, extract only that, then insert for
            // real and put any shortfall back: 32 on the depot with room for 20 moves 20 and
            // leaves 12.
            long room = network.insert(key, present.m_41613_(), Actionable.SIMULATE);
            if (room <= 0L) continue;
            ItemStack taken = handler.extractItem(slot, (int) room, false);
            long inserted = network.insert(key, taken.m_41613_(), Actionable.MODULATE);
            if (inserted < taken.m_41613_()) {
                InventoryAccess.reinsertIntoHandler(handler, slot, taken.m_255036_((int) (taken.m_41613_() - inserted)));
            }
            // Only the primary output key lowers remaining; by-products are inserted without
            // counting toward the end.
            if (key.equals(craft.output)) craft.remaining -= inserted;
            changed |= inserted > 0L;
        }
        return changed;
    }

    // ---- saving ----

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        mainNode.saveToNBT(tag);
        // Links are stored as one long array in list order; loading unpacks them in the same order
        // with BlockPos.m_122022_.
        long[] packed = new long[links.size()];
        for (int i = 0; i < packed.length; i++) packed[i] = links.get(i).m_121878_();
        tag.m_128388_(NBT_LINKS, packed);
        diagnostics.write(tag);
        ListTag list = new ListTag();
        for (Craft craft : crafts) list.add(craft.save());
        tag.m_128365_(NBT_CRAFTS, list);
    }

    /** The client's copy gets the saved data too: Jade reads its diagnostics. */
    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Override
    public ClientboundBlockEntityDataPacket m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        mainNode.loadFromNBT(tag);
        // Links and crafts are cleared before reading, so a repeated load replaces them instead of
        // appending.
        links.clear();
        for (long packed : tag.m_128467_(NBT_LINKS)) links.add(BlockPos.m_122022_(packed));
        diagnostics.read(tag);
        crafts.clear();
        ListTag list = tag.m_128437_(NBT_CRAFTS, 10);
        for (int i = 0; i < list.size(); i++) {
            // A craft entry that cannot be read is dropped, and the rest still load.
            Craft craft = Craft.load(list.m_128728_(i));
            if (craft != null) crafts.add(craft);
        }
    }

    /** A craft in flight: its recipe, the output still to come, its depots and pending supplies. */
    private static final class Craft {
        private final ResourceLocation recipeId;
        private final AEKey output;
        /**
         * The only mutable count: set from the plan's primary output amount and lowered only by
         * inserted primary output.
         */
        private long remaining;
        private final List<GenericStack> outputs;
        private final BlockPos inputPos;
        private final BlockPos outputPos;
        /**
         * Mutable and edited in place by supplyPending, so it must never be an unmodifiable list.
         */
        private final List<AssemblyPlanner.PendingSupply> pending;

        private Craft(ResourceLocation recipeId, AEKey output, long remaining, List<GenericStack> outputs,
                      BlockPos inputPos, BlockPos outputPos, List<AssemblyPlanner.PendingSupply> pending) {
            this.recipeId = recipeId;
            this.output = output;
            this.remaining = remaining;
            this.outputs = List.copyOf(outputs);
            this.inputPos = inputPos;
            this.outputPos = outputPos;
            this.pending = pending;
        }

        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("recipe", recipeId.toString());
            // The primary output key and the remaining count are saved together as one stack, and
            // load splits them back apart.
            tag.m_128365_("output", GenericStack.writeTag(new GenericStack(output, remaining)));
            tag.m_128365_("outputs", stacks(outputs));
            tag.m_128356_("input", inputPos.m_121878_());
            tag.m_128356_("outputPos", outputPos.m_121878_());
            ListTag list = new ListTag();
            for (AssemblyPlanner.PendingSupply supply : pending) {
                CompoundTag entry = new CompoundTag();
                entry.m_128365_("stack", GenericStack.writeTag(supply.stack()));
                entry.m_128356_("target", supply.target().m_121878_());
                list.add(entry);
            }
            tag.m_128365_("pending", list);
            return tag;
        }

        private static ListTag stacks(List<GenericStack> stacks) {
            ListTag list = new ListTag();
            for (GenericStack stack : stacks) list.add(GenericStack.writeTag(stack));
            return list;
        }

        @Nullable
        static Craft load(CompoundTag tag) {
            ResourceLocation recipeId = ResourceLocation.m_135820_(tag.m_128461_("recipe"));
            GenericStack output = GenericStack.readTag(tag.m_128469_("output"));
            // Without a readable recipe id or primary output the craft is discarded; unreadable
            // output or pending stacks are skipped one by one.
            if (recipeId == null || output == null) return null;
            List<GenericStack> outputs = new ArrayList<>();
            ListTag outs = tag.m_128437_("outputs", 10);
            for (int i = 0; i < outs.size(); i++) {
                GenericStack stack = GenericStack.readTag(outs.m_128728_(i));
                if (stack != null) outputs.add(stack);
            }
            List<AssemblyPlanner.PendingSupply> pending = new ArrayList<>();
            ListTag list = tag.m_128437_("pending", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                GenericStack stack = GenericStack.readTag(entry.m_128469_("stack"));
                if (stack != null) {
                    pending.add(new AssemblyPlanner.PendingSupply(BlockPos.m_122022_(entry.m_128454_("target")), stack));
                }
            }
            return new Craft(recipeId, output.what(), output.amount(), outputs,
                    BlockPos.m_122022_(tag.m_128454_("input")), BlockPos.m_122022_(tag.m_128454_("outputPos")), pending);
        }
    }
}
