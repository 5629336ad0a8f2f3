/*
 * Hosts an AE2 pattern provider whose push step is replaced. Each pushed pattern is planned on a
 * neighbouring Create machine through MachinePlanFactory, then simulated and executed there, and
 * recorded as a Craft. The server tick drains each craft's output endpoints (inventories, tanks or
 * dropped item entities) into the grid through NetworkIO. Inserted amounts are counted against the
 * pattern's outputs until none remain. When no neighbour takes a pattern, the most specific
 * failure is kept in FailureDiagnostics and sent to clients with the block data. Pattern slots,
 * grid node, diagnostics and crafts in flight are all saved in the block's NBT and restored on
 * load.
 */
package com.quavero.createpackage.content.kinetic;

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
import appeng.helpers.patternprovider.PatternProviderLogic;
import appeng.helpers.patternprovider.PatternProviderLogicHost;

import com.quavero.createpackage.content.crafting.ActionList;
import com.quavero.createpackage.content.crafting.ExpectedOutputMatcher;
import com.quavero.createpackage.content.crafting.FailureDiagnostics;
import com.quavero.createpackage.content.crafting.InventoryAccess;
import com.quavero.createpackage.content.crafting.MachineEndpoint;
import com.quavero.createpackage.content.crafting.MachinePlanFactory;
import com.quavero.createpackage.content.crafting.NetworkIO;
import com.quavero.createpackage.content.crafting.PatternStacks;
import com.quavero.createpackage.registry.ModBlockEntities;
import com.quavero.createpackage.registry.ModItems;
import com.quavero.createpackage.registry.ModMenuTypes;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Pattern provider that runs each pushed pattern on the first neighbouring Create machine able to
 * take it, then collects the machine's outputs back into the network.
 */
public class KineticPatternProviderBlockEntity extends BlockEntity
        implements PatternProviderLogicHost, IInWorldGridNodeHost, IActionHost, ICraftingMachine, MenuProvider {
    /**
     * Slot count used by the plain provider's constructor; the other constructor takes its own
     * count.
     */
    public static final int PATTERN_SLOTS = 9;
    /**
     * NBT key of the list of crafts in flight, written in m_183515_ and read in m_142466_.
     */
    private static final String NBT_CRAFTS = "kineticCrafts";

    /**
     * Serves as the node's visual, the terminal and menu icon, and the source of the display name.
     */
    private final Item item;
    private final MenuType<?> menuType;
    /**
     * Joins the grid only once created in onLoad on the server, and leaves it again on removal.
     */
    private final IManagedGridNode mainNode;
    private final PatternProviderLogic logic;
    /**
     * Holds the last refusal reason; it is cleared by a successful push, saved with the block and
     * included in the client's copy.
     */
    private final FailureDiagnostics diagnostics = new FailureDiagnostics();
    /**
     * Crafts in flight, in push order: pushPattern appends, serverTick removes finished ones, and
     * loading rebuilds the list from NBT.
     */
    private final List<Craft> crafts = new ArrayList<>();

    public KineticPatternProviderBlockEntity(BlockPos pos, BlockState state) {
        // Registry entries of the plain provider; a subclass passes its own type, item, menu type
        // and slot count to the constructor below.
        this(ModBlockEntities.KINETIC_PATTERN_PROVIDER.get(), pos, state, ModItems.KINETIC_PATTERN_PROVIDER.get(),
                ModMenuTypes.KINETIC_PATTERN_PROVIDER.get(), PATTERN_SLOTS);
    }

    public KineticPatternProviderBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, Item item,
                                             MenuType<?> menuType, int patternSlots) {
        super(type, pos, state);
        this.item = item;
        this.menuType = menuType;
        // The node's change callback routes to saveChanges, so grid-side changes mark this entity
        // for saving.
        this.mainNode = GridHelper.createManagedNode(this, (host, node) -> host.saveChanges());
        this.mainNode.setInWorldNode(true);
        // The node's data lives under this name inside the block's own tag.
        this.mainNode.setTagName("proxy");
        this.mainNode.setIdlePowerUsage(1.0);
        this.mainNode.setVisualRepresentation(new ItemStack(item));
        // Anonymous subclass so that AE2's push calls reach this entity's pushPattern with no
        // ejection direction; all other provider behaviour is inherited.
        this.logic = new PatternProviderLogic(this.mainNode, this, patternSlots) {
            // AE2's logic pushes into neighbours; this provider plans the push on a Create machine itself.
            @Override
            public boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputs) {
                return KineticPatternProviderBlockEntity.this.pushPattern(patternDetails, inputs, null);
            }
        };
    }

    public MenuType<?> getMenuType() {
        return menuType;
    }

    public FailureDiagnostics getFailureDiagnostics() {
        return diagnostics;
    }

    // ---- AE2 hosts ----

    @Override
    public PatternProviderLogic getLogic() {
        return logic;
    }

    @Override
    public BlockEntity getBlockEntity() {
        return this;
    }

    @Override
    public void saveChanges() {
        // saveChanges is the one path by which the grid callback, pushes, refusals and ticks mark
        // this entity as changed.
        m_6596_();
    }

    @Override
    public EnumSet<Direction> getTargets() {
        return EnumSet.allOf(Direction.class);
    }

    @Override
    public AEItemKey getTerminalIcon() {
        return AEItemKey.of(getMainMenuIcon());
    }

    @Override
    public ItemStack getMainMenuIcon() {
        return new ItemStack(item);
    }

    @Override
    @Nullable
    public IGridNode getGridNode(Direction dir) {
        // The same node is returned whatever the side; it may be null before onLoad has created
        // it.
        return mainNode.getNode();
    }

    @Override
    @Nullable
    public IGridNode getActionableNode() {
        return mainNode.getNode();
    }

    @Override
    public boolean acceptsPlans() {
        return true;
    }

    @Override
    public PatternContainerGroup getCraftingMachineInfo() {
        // Grouped under this provider's icon and display name, with an empty extra list.
        return new PatternContainerGroup(getTerminalIcon(), m_5446_(), List.of());
    }

    // ---- lifecycle ----

    @Override
    public void onLoad() {
        super.onLoad();
        Level level = m_58904_();
        // Only the server joins the grid.
        if (level != null && !level.m_5776_()) {
            mainNode.create(level, m_58899_());
            // AE2's logic only reads the pattern slots from the saved tag; the host decodes them.
            logic.updatePatterns();
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Counterpart of create in onLoad; the node leaves the grid with the block entity.
        mainNode.destroy();
    }

    // ---- crafting ----

    /**
     * Tries each neighbour in Direction order. The first plan that simulates and runs becomes a
     * craft in flight; otherwise the most telling failure is remembered and the pattern refused.
     */
    @Override
    public boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputs, Direction ejectionDirection) {
        Level level = m_58904_();
        GenericStack primary = patternDetails.getPrimaryOutput();
        // A pattern with no primary output cannot be planned, so it is refused and blamed on the
        // provider's own position.
        if (level == null || primary == null) {
            remember("no_primary_output", null, m_58899_());
            return false;
        }
        // Null entries among the pattern's outputs are dropped, so plans and crafts never see
        // them.
        List<GenericStack> outputs = new ArrayList<>();
        for (GenericStack output : patternDetails.getOutputs()) {
            if (output != null) {
                outputs.add(output);
            }
        }
        // The per-input counters are flattened into one stack list, which every plan receives and
        // which also supplies the input keys.
        List<GenericStack> stacks = PatternStacks.flattenInputs(inputs);
        String status = null;
        String detail = null;
        BlockPos where = null;
        // Direction.values() gives the fixed order down, up, north, south, west, east, so when two
        // neighbours could both take a pattern the earlier one wins.
        for (Direction direction : Direction.values()) {
            BlockPos target = m_58899_().m_121945_(direction);
            MachinePlanFactory.Plan plan = MachinePlanFactory.create(level, target, primary.what(), primary.amount(),
                    outputs, stacks);
            String failure;
            String failureDetail = plan.failureDetail();
            // Three stages are tried: building the plan, simulating it, executing it. A failure at
            // any stage drops to the ranking below, and the next direction is tried.
            if (!plan.isSuccess()) {
                failure = plan.statusKey();
            } else if (!plan.simulate()) {
                failure = "simulate_failed";
            } else {
                ActionList.Result result = plan.execute();
                if (result.success()) {
                    // Only a plan whose actions all ran becomes a craft; input keys are stored
                    // only when the plan collects unexpected outputs, so inputs still in the
                    // machine are not taken as outputs.
                    crafts.add(new Craft(plan.outputEndpoints(), primary.what(), plan.patternOutputs(),
                            plan.collectUnexpectedOutputs() ? keys(stacks) : null));
                    diagnostics.clear();
                    saveChanges();
                    // The block's changed data is sent out so clients see the cleared diagnostics.
                    level.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
                    return true;
                }
                failure = "execute_failed";
                // On an execution failure, the failing action replaces the plan's own detail.
                failureDetail = result.failedAction();
            }
            // A neighbour that is no machine at all says less than one that is a machine but
            // cannot take this pattern, so the latter wins.
            boolean generic = failure == null || "unsupported_machine".equals(failure)
                    || "missing_machine".equals(failure);
            // Only the first specific failure is kept. For example, if down has no machine and
            // north's plan fails simulation, the status becomes simulate_failed even if east later
            // fails differently. A machinePos equal to the origin means the plan named no machine,
            // so the neighbour's position is used instead.
            if (!generic && status == null) {
                status = failure;
                detail = failureDetail;
                where = plan.machinePos().equals(BlockPos.f_121853_) ? target : plan.machinePos();
            }
        }
        // With no specific failure from any side, the status is no_machine and the provider's own
        // position is blamed.
        remember(status == null ? "no_machine" : status, detail, where == null ? m_58899_() : where);
        return false;
    }

    /**
     * Distinct keys of the inputs in first-seen order; two stacks of the same item give one key.
     */
    private static List<AEKey> keys(List<GenericStack> stacks) {
        return stacks.stream().map(GenericStack::what).distinct().toList();
    }

    /**
     * Records a single position for the failure, then saves and resends the block so the client
     * copy shows the new reason.
     */
    private void remember(String status, @Nullable String detail, BlockPos where) {
        diagnostics.remember(status, detail, List.of(where), -1);
        saveChanges();
        // The update is sent only while the level is set.
        if (f_58857_ != null) f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
    }

    /**
     * Collects what each craft's machine produced into the network; a craft ends once every
     * output of its pattern is in.
     */
    public void serverTick() {
        Level level = m_58904_();
        // Idle providers return here before building a NetworkIO.
        if (level == null || crafts.isEmpty()) {
            return;
        }
        // One NetworkIO per tick, acting as this machine, is shared by every endpoint of every
        // craft.
        NetworkIO network = new NetworkIO(mainNode.getGrid(), IActionSource.ofMachine(this));
        boolean changed = false;
        for (var iterator = crafts.iterator(); iterator.hasNext();) {
            Craft craft = iterator.next();
            // Every endpoint is polled each tick, so a craft with several endpoints can fill from
            // any of them.
            for (MachineEndpoint endpoint : craft.endpoints) {
                changed |= collect(level, network, craft, endpoint);
            }
            // A craft is dropped as soon as nothing is owed, even if the machine still holds extra
            // outputs; later ticks no longer collect those for it.
            if (craft.isDone()) {
                iterator.remove();
                changed = true;
            }
        }
        // Saving only on change keeps idle ticks from marking the block as changed.
        if (changed) {
            saveChanges();
        }
    }

    private static boolean collect(Level level, NetworkIO network, Craft craft, MachineEndpoint endpoint) {
        BlockPos pos = endpoint.pos();
        Direction side = endpoint.side();
        // Plain item and fluid endpoints use the stored side or no side. Smart and crucible
        // outputs prefer the dedicated output handler and fall back to the plain one. Item
        // entities are gathered from the endpoint's block space. Any other medium collects
        // nothing.
        return switch (endpoint.medium()) {
            case ITEM -> collectItems(network, craft,
                    side == null ? InventoryAccess.itemHandler(level, pos) : InventoryAccess.itemHandler(level, pos, side));
            case SMART_ITEM_OUTPUT, CRUCIBLE_ITEM_OUTPUT -> collectItems(network, craft,
                    orElse(InventoryAccess.itemOutputHandler(level, pos), InventoryAccess.itemHandler(level, pos)));
            case FLUID -> collectFluids(network, craft,
                    side == null ? InventoryAccess.fluidHandler(level, pos) : InventoryAccess.fluidHandler(level, pos, side));
            case SMART_FLUID_OUTPUT, CRUCIBLE_FLUID_OUTPUT -> collectFluids(network, craft,
                    orElse(InventoryAccess.fluidOutputHandler(level, pos), InventoryAccess.fluidHandler(level, pos)));
            case ITEM_ENTITY -> collectEntities(level, network, craft, pos);
            default -> false;
        };
    }

    /**
     * Returns the first non-null of the two; if both are null it returns null, which the
     * collectors treat as nothing to collect.
     */
    private static <T> T orElse(@Nullable T first, @Nullable T second) {
        return first != null ? first : second;
    }

    private static boolean collectItems(NetworkIO network, Craft craft, @Nullable IItemHandler handler) {
        boolean moved = false;
        // A null handler ends the loop at once, so nothing moves.
        for (int slot = 0; handler != null && slot < handler.getSlots(); slot++) {
            ItemStack present = handler.getStackInSlot(slot);
            AEItemKey key = present.m_41619_() ? null : AEItemKey.of(present);
            // An empty slot gives a null key, which wants rejects.
            if (!craft.wants(key)) {
                continue;
            }
            // Simulated extraction and insertion size the real move. For example, 64 in the slot,
            // 40 extractable and room for 32 in the network means exactly 32 are extracted below.
            ItemStack available = handler.extractItem(slot, present.m_41613_(), true);
            long room = network.insert(key, available.m_41613_(), Actionable.SIMULATE);
            if (room <= 0L) {
                continue;
            }
            ItemStack taken = handler.extractItem(slot, (int) room, false);
            long inserted = network.insert(key, taken.m_41613_(), Actionable.MODULATE);
            // What the network refused on the real insert goes back into the same slot; for
            // example, 32 taken and 30 inserted returns 2.
            if (inserted < taken.m_41613_()) {
                InventoryAccess.reinsertIntoHandler(handler, slot, taken.m_255036_((int) (taken.m_41613_() - inserted)));
            }
            // Only the amount actually inserted counts against the craft.
            moved |= craft.collected(key, inserted);
        }
        return moved;
    }

    private static boolean collectFluids(NetworkIO network, Craft craft, @Nullable IFluidHandler handler) {
        boolean moved = false;
        for (int tank = 0; handler != null && tank < handler.getTanks(); tank++) {
            FluidStack present = handler.getFluidInTank(tank);
            AEFluidKey key = present.isEmpty() ? null : AEFluidKey.of(present);
            if (!craft.wants(key)) {
                continue;
            }
            // The drain request copies the tank's own fluid and full amount, so the drain targets
            // the fluid seen in this tank.
            FluidStack request = new FluidStack(present, present.getAmount());
            FluidStack available = handler.drain(request, IFluidHandler.FluidAction.SIMULATE);
            long room = network.insert(key, available.getAmount(), Actionable.SIMULATE);
            if (room <= 0L) {
                continue;
            }
            // Only what the network reported room for is drained for real.
            FluidStack taken = handler.drain(new FluidStack(request, (int) room), IFluidHandler.FluidAction.EXECUTE);
            long inserted = network.insert(key, taken.getAmount(), Actionable.MODULATE);
            if (inserted < taken.getAmount()) {
                // Fluid the network refused is filled back into the handler as a whole, not into a
                // chosen tank.
                handler.fill(new FluidStack(taken, (int) (taken.getAmount() - inserted)), IFluidHandler.FluidAction.EXECUTE);
            }
            moved |= craft.collected(key, inserted);
        }
        return moved;
    }

    private static boolean collectEntities(Level level, NetworkIO network, Craft craft, BlockPos pos) {
        boolean moved = false;
        // Only live item entities inside the endpoint's one-block box are considered.
        for (ItemEntity entity : level.m_6443_(ItemEntity.class, new AABB(pos), ItemEntity::m_6084_)) {
            ItemStack stack = entity.m_32055_();
            AEItemKey key = stack.m_41619_() ? null : AEItemKey.of(stack);
            if (!craft.wants(key)) {
                continue;
            }
            // Inserted without a simulation step: the stack shrinks by what went in, and the
            // entity is removed once empty. For example, 10 items with 6 inserted leaves 4 on the
            // ground.
            long inserted = network.insert(key, stack.m_41613_(), Actionable.MODULATE);
            stack.m_41774_((int) inserted);
            if (stack.m_41619_()) {
                entity.m_146870_();
            }
            moved |= craft.collected(key, inserted);
        }
        return moved;
    }

    // ---- menu ----

    @Override
    public Component m_5446_() {
        return Component.m_237115_(item.m_5524_());
    }

    @Override
    @SuppressWarnings("unchecked")
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        // The stored menu type is cast to the kinetic menu family; the extended entity gets the
        // extended menu, every other one the plain menu.
        var type = (MenuType<? extends KineticPatternProviderMenu>) menuType;
        return this instanceof ExtendedKineticPatternProviderBlockEntity extended
                ? new ExtendedKineticPatternProviderMenu(type, id, inventory, extended)
                : new KineticPatternProviderMenu(type, id, inventory, this);
    }

    // ---- saving ----

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // m_142466_ reads back the same parts under the same keys.
        logic.writeToNBT(tag);
        mainNode.saveToNBT(tag);
        diagnostics.write(tag);
        ListTag list = new ListTag();
        for (Craft craft : crafts) {
            list.add(craft.save());
        }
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
        logic.readFromNBT(tag);
        mainNode.loadFromNBT(tag);
        diagnostics.read(tag);
        // Clearing first makes a load replace the crafts rather than add to them; entries that
        // fail to load are skipped.
        crafts.clear();
        // Type 10 is the NBT compound tag, so only compound entries are read.
        ListTag list = tag.m_128437_(NBT_CRAFTS, 10);
        for (int i = 0; i < list.size(); i++) {
            Craft craft = Craft.load(list.m_128728_(i));
            if (craft != null) {
                crafts.add(craft);
            }
        }
    }

    /**
     * A craft in flight: where its outputs appear, the pattern's outputs and how much of each is
     * still to come. collectAll holds the pattern's input keys when unexpected outputs are
     * collected too (inputs still waiting in the machine are not outputs), else null.
     */
    private static final class Craft {
        private final List<MachineEndpoint> endpoints;
        private final AEKey primary;
        private final List<GenericStack> outputs;
        /**
         * remaining[i] is what is still owed for outputs.get(i); collected never takes more than
         * is left, so it does not go below zero.
         */
        private final long[] remaining;
        @Nullable
        private final List<AEKey> collectAll;

        private Craft(List<MachineEndpoint> endpoints, AEKey primary, List<GenericStack> outputs,
                      @Nullable List<AEKey> collectAll) {
            // Both lists are copied into unmodifiable lists, so later changes to the plan's lists
            // do not reach the craft.
            this.endpoints = List.copyOf(endpoints);
            this.primary = primary;
            this.outputs = List.copyOf(outputs);
            // Each count starts at its output's amount from the pattern.
            this.remaining = new long[outputs.size()];
            for (int i = 0; i < remaining.length; i++) {
                remaining[i] = outputs.get(i).amount();
            }
            this.collectAll = collectAll;
        }

        boolean wants(@Nullable AEKey key) {
            // A key is wanted when ExpectedOutputMatcher matches it to the pattern's outputs, or
            // when collectAll is set and the key is not one of the inputs. For example, with
            // collectAll holding iron ingot, stray cobblestone is wanted but leftover iron ingots
            // stay in the machine.
            return key != null && (ExpectedOutputMatcher.matches(primary, outputs, GenericStack::what, key)
                    || collectAll != null && !collectAll.contains(key));
        }

        /** Counts an insert against the matching outputs; true when anything went in. */
        boolean collected(AEKey key, long amount) {
            long left = amount;
            // The amount is spread over outputs with the same key in list order; for example,
            // owing 3 and 5, an insert of 6 leaves 0 and 2. Surplus, and keys wanted only through
            // collectAll, change no count.
            for (int i = 0; i < remaining.length && left > 0L; i++) {
                if (outputs.get(i).what().equals(key)) {
                    long used = Math.min(left, Math.max(0L, remaining[i]));
                    remaining[i] -= used;
                    left -= used;
                }
            }
            // True for any positive insert, even one nothing was owed for, so serverTick still
            // saves.
            return amount > 0L;
        }

        boolean isDone() {
            // A craft with no outputs counts as done at once.
            for (long left : remaining) {
                if (left > 0L) {
                    return false;
                }
            }
            return true;
        }

        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            ListTag ends = new ListTag();
            for (MachineEndpoint endpoint : endpoints) {
                CompoundTag end = new CompoundTag();
                // The position is packed into a long, the side is stored as its ordinal or -1 for
                // none, and the medium by its enum name; load reverses each.
                end.m_128356_("pos", endpoint.pos().m_121878_());
                end.m_128405_("side", endpoint.side() == null ? -1 : endpoint.side().ordinal());
                end.m_128359_("medium", endpoint.medium().name());
                ends.add(end);
            }
            tag.m_128365_("endpoints", ends);
            ListTag outs = new ListTag();
            for (int i = 0; i < outputs.size(); i++) {
                // Outputs are saved with their remaining amounts; on load the constructor turns
                // these into the new remaining counts, so progress survives a reload.
                outs.add(GenericStack.writeTag(new GenericStack(outputs.get(i).what(), remaining[i])));
            }
            tag.m_128365_("outputs", outs);
            // Primary and input keys are saved as stacks of amount 1; load reads only their keys.
            tag.m_128365_("primary", GenericStack.writeTag(new GenericStack(primary, 1L)));
            // collectAll is written only when present, so its absence on load gives null.
            if (collectAll != null) {
                ListTag ins = new ListTag();
                for (AEKey input : collectAll) {
                    ins.add(GenericStack.writeTag(new GenericStack(input, 1L)));
                }
                tag.m_128365_("collectAll", ins);
            }
            return tag;
        }

        @Nullable
        static Craft load(CompoundTag tag) {
            GenericStack primary = GenericStack.readTag(tag.m_128469_("primary"));
            // Without a readable primary, the whole craft is dropped.
            if (primary == null) {
                return null;
            }
            List<MachineEndpoint> endpoints = new ArrayList<>();
            ListTag ends = tag.m_128437_("endpoints", 10);
            for (int i = 0; i < ends.size(); i++) {
                CompoundTag end = ends.m_128728_(i);
                int side = end.m_128451_("side");
                endpoints.add(new MachineEndpoint(BlockPos.m_122022_(end.m_128454_("pos")),
                        side < 0 ? null : Direction.values()[side],
                        MachineEndpoint.Medium.valueOf(end.m_128461_("medium")), MachineEndpoint.Purpose.OUTPUT));
            }
            List<GenericStack> outputs = new ArrayList<>();
            ListTag outs = tag.m_128437_("outputs", 10);
            for (int i = 0; i < outs.size(); i++) {
                GenericStack output = GenericStack.readTag(outs.m_128728_(i));
                // Unreadable outputs are skipped, so a reloaded craft owes only the outputs that
                // could be read.
                if (output != null) {
                    outputs.add(output);
                }
            }
            List<AEKey> inputs = null;
            if (tag.m_128441_("collectAll")) {
                inputs = new ArrayList<>();
                ListTag ins = tag.m_128437_("collectAll", 10);
                for (int i = 0; i < ins.size(); i++) {
                    GenericStack input = GenericStack.readTag(ins.m_128728_(i));
                    if (input != null) {
                        inputs.add(input.what());
                    }
                }
            }
            return new Craft(endpoints, primary.what(), outputs, inputs);
        }
    }
}
