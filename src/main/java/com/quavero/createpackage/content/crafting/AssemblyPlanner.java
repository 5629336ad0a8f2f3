/*
 * Turns an AE crafting pattern into a Plan for a sequenced assembly recipe run on linked machines.
 * create finds exactly one recipe matching the pattern's primary output and inputs, resolves the
 * input and output depots, then walks the recipe's consuming steps. It assigns deploy steps to
 * deployers and fill steps to spouts in order, by position. The flattened pattern-input list is
 * shared by all helpers and shrinks as inputs are claimed. Each claim becomes either an immediate
 * SupplyAction or a PendingSupply for an amount the target cannot take yet. Any step failure
 * returns a failure Plan at once, and any input left unclaimed at the end also fails the plan.
 */
package com.quavero.createpackage.content.crafting;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

import com.quavero.createpackage.content.distributor.LinkedMachines;
import com.quavero.createpackage.content.recipe.AssemblyPlan;
import com.quavero.createpackage.content.recipe.AssemblyRecipeMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

public final class AssemblyPlanner {
    private AssemblyPlanner() {
    }

    /**
     * withAmount keeps the target and the key and replaces only the amount; the compact
     * constructor stores target as returned by m_7949_.
     */
    public record PendingSupply(BlockPos target, GenericStack stack) {
        public PendingSupply {
            target = target.m_7949_();
        }

        public PendingSupply withAmount(long amount) {
            return new PendingSupply(target, new GenericStack(stack.what(), amount));
        }
    }

    /**
     * Carries the matched recipe, the machine positions, the actions to run now, the supplies
     * still pending, and the refill inputs. A failed plan only fills statusKey and failureDetail.
     */
    public record Plan(
            @Nullable ResourceLocation recipeId,
            @Nullable AEItemKey primaryOutputKey,
            long primaryOutputAmount,
            BlockPos inputPos,
            BlockPos outputPos,
            @Nullable AEItemKey transitionalItemKey,
            int sequenceLength,
            int loops,
            @Nullable ActionList actions,
            List<PendingSupply> pendingSupplies,
            List<GenericStack> refillInputs,
            String statusKey,
            @Nullable String failureDetail) {
        public static Plan failure(String statusKey) {
            return failure(statusKey, null);
        }

        /**
         * Failure plans get an empty action list but a null recipeId, so isSuccess, simulate and
         * execute all treat them as unsuccessful.
         */
        public static Plan failure(String statusKey, @Nullable String failureDetail) {
            return new Plan(null, null, 0, BlockPos.f_121853_, BlockPos.f_121853_, null, 0, 0,
                    new ActionList(List.of()), List.of(), List.of(), statusKey, failureDetail);
        }

        /**
         * Requires both a recipe id and an action list, plus a null or "working" status.
         */
        public boolean isSuccess() {
            return recipeId != null && actions != null
                    && (statusKey == null || "working".equals(statusKey));
        }

        public boolean simulate() {
            return isSuccess() && actions.simulate();
        }

        /**
         * An unsuccessful plan is reported as failed at index -1, with its status key (or
         * "invalid") as the action name and no compensation failures.
         */
        public ActionList.Result execute() {
            if (!isSuccess()) {
                return ActionList.Result.failed(-1, statusKey == null ? "invalid" : statusKey);
            }
            return actions.execute();
        }

        public @Nullable String failureDetail() {
            return failureDetail;
        }
    }

    /**
     * Checks run in a fixed order: output, recipe, transitional item, depots, base input, steps,
     * leftovers. The first problem found decides the failure status.
     */
    public static Plan create(
            Level level,
            NetworkIO network,
            IPatternDetails patternDetails,
            KeyCounter[] inputs,
            List<BlockPos> route) {
        // This list is mutated by the take and return helpers below; everything left in it at the
        // end counts as unused.
        List<GenericStack> patternInputs = PatternStacks.flattenInputs(inputs);
        GenericStack primary = patternDetails.getPrimaryOutput();
        if (primary == null || !(primary.what() instanceof AEItemKey primaryOutputKey)) {
            return Plan.failure("no_primary_output");
        }

        // The amount is clamped to Integer.MAX_VALUE because it is narrowed to int for the
        // ItemStack.
        ItemStack primaryOutput = primaryOutputKey.toStack((int) Math.min(primary.amount(), Integer.MAX_VALUE));
        var candidates = AssemblyRecipeMatcher.findCandidates(level, primaryOutput,
                PatternStacks.itemInputs(patternInputs),
                PatternStacks.fluidInputs(patternInputs));
        if (candidates.isEmpty()) {
            return Plan.failure("no_matching_recipe");
        }
        // The detail joins candidate ids with ", ", for example two matches give "a:x, a:y".
        if (candidates.size() > 1) {
            return Plan.failure("ambiguous_recipe", candidates.stream()
                    .map(candidate -> candidate.id().toString())
                    .reduce((a, b) -> a + ", " + b)
                    .orElse(""));
        }

        var match = candidates.get(0);
        AssemblyPlan plan = AssemblyPlan.of(match.recipe());
        // A transitional item that yields no key is reported with the same status as a missing
        // recipe.
        AEItemKey transitionalItemKey = AEItemKey.of(match.recipe().getTransitionalItem());
        if (transitionalItemKey == null) {
            return Plan.failure("no_matching_recipe");
        }

        LinkedMachines machines = LinkedMachines.resolve(level, route);
        BlockPos inputPos = machines.inputDepot();
        BlockPos outputPos = machines.outputDepot();
        if (inputPos == null || outputPos == null) {
            return Plan.failure("missing_io");
        }
        if (inputPos.equals(outputPos)) {
            return Plan.failure("same_io");
        }

        // Claims one base item from the pattern inputs; it goes to the input depot.
        ItemStack inputStack = PatternStacks.takeMatchingItem(patternInputs, plan.baseInput(), 1);
        if (inputStack.m_41619_()) {
            return Plan.failure("missing_base");
        }

        List<SupplyAction> returnActions = new ArrayList<>();
        List<SupplyAction> actions = new ArrayList<>();
        List<PendingSupply> pendingSupplies = new ArrayList<>();
        List<GenericStack> refillInputs = new ArrayList<>();
        if (!scheduleItemSupply(level, inputPos, inputStack, actions, pendingSupplies)) {
            return Plan.failure("simulate_failed", "input " + inputPos.m_123344_());
        }
        PatternStacks.addRefillInput(refillInputs, inputStack);

        // deployIdx++ and fillIdx++ pass the current index before incrementing, so the n-th deploy
        // step uses the n-th deployer and the n-th fill step uses the n-th spout.
        List<LinkedMachines.Entry> deployers = machines.withRole(LinkedMachines.Role.DEPLOYER);
        List<LinkedMachines.Entry> spouts = machines.withRole(LinkedMachines.Role.SPOUT);
        int deployIdx = 0;
        int fillIdx = 0;

        for (AssemblyPlan.Step step : plan.consumingSteps()) {
            switch (step.type()) {
                case DEPLOY -> {
                    Optional<Plan> fail = planDeployStep(level, network, patternInputs, step, deployers,
                            deployIdx++, plan.loops(), actions, returnActions, pendingSupplies,
                            refillInputs);
                    if (fail.isPresent()) {
                        return fail.get();
                    }
                }
                case FILL -> {
                    Optional<Plan> fail = planFillStep(level, patternInputs, step, spouts, fillIdx++,
                            plan.loops(), actions, pendingSupplies, refillInputs);
                    if (fail.isPresent()) {
                        return fail.get();
                    }
                }
                // Other step types need no supplies here.
                default -> {
                }
            }
        }

        // Every pattern input must be claimed by some step; for example, two leftover stacks give
        // detail "2".
        if (!patternInputs.isEmpty()) {
            return Plan.failure("unused_inputs", String.valueOf(patternInputs.size()));
        }

        // Return actions come first, so on execution inputs go back to the network before any
        // insertion runs.
        List<SupplyAction> allActions = new ArrayList<>(returnActions.size() + actions.size());
        allActions.addAll(returnActions);
        allActions.addAll(actions);
        return new Plan(match.id(), primaryOutputKey, primary.amount(), inputPos, outputPos,
                transitionalItemKey, plan.steps().size(), plan.loops(), new ActionList(allActions),
                pendingSupplies, refillInputs, "working", null);
    }

    /**
     * An empty Optional means the step was planned; a present value is the failure Plan to return
     * from create.
     */
    private static Optional<Plan> planDeployStep(
            Level level,
            NetworkIO network,
            List<GenericStack> patternInputs,
            AssemblyPlan.Step step,
            List<LinkedMachines.Entry> deployers,
            int deployIdx,
            int loops,
            List<SupplyAction> actions,
            List<SupplyAction> returnActions,
            List<PendingSupply> pendingSupplies,
            List<GenericStack> refillInputs) {
        if (deployIdx >= deployers.size()) {
            return Optional.of(Plan.failure("missing_deployer"));
        }
        BlockPos deployer = deployers.get(deployIdx).pos();
        // Items already sitting in the deployer count toward what the step needs.
        long existing = InventoryAccess.countMatchingItem(level, deployer, step.heldItem());
        // A kept held item is needed once for all loops. It is only supplied when the deployer has
        // none, taken from the pattern inputs first, else as one item found in the network.
        if (step.keepHeld()) {
            if (existing <= 0) {
                ItemStack held = PatternStacks.takeMatchingItem(patternInputs, step.heldItem(), 1);
                boolean supplied = false;
                if (held.m_41619_()) {
                    NetworkIO.NetworkItemStack networkHeld = network.findItem(step.heldItem(), 1);
                    if (networkHeld != null) {
                        actions.add(SupplyActions.networkItemToTarget(level, network, deployer,
                                networkHeld.key(), networkHeld.stack()));
                        supplied = true;
                    }
                } else {
                    if (!scheduleItemSupply(level, deployer, held, actions, pendingSupplies)) {
                        return Optional.of(Plan.failure("simulate_failed", "deployer "
                                + deployer.m_123344_()));
                    }
                    supplied = true;
                }
                if (!supplied) {
                    return Optional.of(Plan.failure("missing_deployer_item"));
                }
            }
            // Remaining matching inputs are sent back to the network, so duplicates of the kept
            // item do not trip the unused-inputs check.
            returnAllMatchingInputs(network, patternInputs, step.heldItem(), returnActions);
        } else {
            // A consumed held item is needed once per loop, so loops 3 needs 3 items between the
            // pattern inputs and the deployer.
            long amount = loops;
            long availableInput = PatternStacks.countMatchingInput(patternInputs, step.heldItem());
            if (availableInput + existing < amount) {
                return Optional.of(Plan.failure("missing_deployer_item"));
            }
            // Existing items only matter for the sufficiency check; supply is min(available,
            // amount). For example, loops 3 with 2 available and 1 in the deployer passes and
            // supplies 2.
            long supplyAmount = availableInput > 0 ? Math.min(availableInput, amount) : 0L;
            if (supplyAmount > 0) {
                ItemStack held = PatternStacks.takeMatchingItem(patternInputs, step.heldItem(), supplyAmount);
                if (held.m_41619_()) {
                    return Optional.of(Plan.failure("missing_deployer_item"));
                }
                if (!scheduleItemSupply(level, deployer, held, actions, pendingSupplies)) {
                    return Optional.of(Plan.failure("simulate_failed", "deployer "
                            + deployer.m_123344_()));
                }
            }
            // The refill records the full per-run amount, not just what was supplied from the
            // pattern.
            ItemStack refill = PatternStacks.exampleItemStack(step.heldItem(), amount);
            if (refill.m_41619_()) {
                return Optional.of(Plan.failure("missing_deployer_item"));
            }
            PatternStacks.addRefillInput(refillInputs, refill);
        }
        return Optional.empty();
    }

    private static Optional<Plan> planFillStep(
            Level level,
            List<GenericStack> patternInputs,
            AssemblyPlan.Step step,
            List<LinkedMachines.Entry> spouts,
            int fillIdx,
            int loops,
            List<SupplyAction> actions,
            List<PendingSupply> pendingSupplies,
            List<GenericStack> refillInputs) {
        if (fillIdx >= spouts.size()) {
            return Optional.of(Plan.failure("missing_spout"));
        }
        // The long cast keeps the product from overflowing int; for example, 2 loops at 250 per
        // fill need 500.
        long amount = (long) loops * step.fluid().getRequiredAmount();
        BlockPos spout = spouts.get(fillIdx).pos();
        long availableInput = PatternStacks.countMatchingInput(patternInputs, step.fluid());
        long existing = InventoryAccess.countMatchingFluid(level, spout, step.fluid());
        if (availableInput + existing < amount) {
            return Optional.of(Plan.failure("missing_spout_fluid"));
        }
        // As with deployers, fluid already in the spout counts toward sufficiency but not toward
        // the supplied amount.
        long supplyAmount = availableInput > 0 ? Math.min(availableInput, amount) : 0L;
        if (supplyAmount > 0) {
            FluidStack fluid = PatternStacks.takeMatchingFluid(patternInputs, step.fluid(), supplyAmount);
            if (fluid.isEmpty()) {
                return Optional.of(Plan.failure("missing_spout_fluid"));
            }
            if (!scheduleFluidSupply(level, spout, fluid, actions, pendingSupplies)) {
                return Optional.of(Plan.failure("simulate_failed", "spout "
                        + spout.m_123344_()));
            }
        }
        // The refill entry records the full amount for all loops.
        FluidStack refill = PatternStacks.exampleFluidStack(step.fluid(), amount);
        if (refill.isEmpty()) {
            return Optional.of(Plan.failure("missing_spout_fluid"));
        }
        PatternStacks.addRefillInput(refillInputs, refill);
        return Optional.empty();
    }

    /**
     * Splits a stack into an insert the target accepts now and a pending remainder. It returns
     * false only when no key can be made, or when the target accepts nothing now and could not
     * accept the item later.
     */
    public static boolean scheduleItemSupply(
            Level level,
            BlockPos target,
            ItemStack stack,
            List<SupplyAction> actions,
            List<PendingSupply> pendingSupplies) {
        // Returns true with nothing scheduled when m_41619_ holds.
        if (stack.m_41619_()) {
            return true;
        }
        AEItemKey key = AEItemKey.of(stack);
        if (key == null) {
            return false;
        }

        // If m_41613_ gives 10 and 4 are accepted, an insert of 4 is added and 6 is recorded as
        // pending.
        int accepted = InventoryAccess.acceptedItemAmount(level, target, stack);
        // A target that takes nothing now is still allowed when it could accept later; the whole
        // stack then becomes pending.
        if (accepted <= 0 && !InventoryAccess.itemTargetCouldEventuallyAccept(level, target, stack)) {
            return false;
        }
        if (accepted > 0) {
            actions.add(SupplyActions.insertItem(level, target, stack.m_255036_(accepted)));
        }
        int pending = stack.m_41613_() - accepted;
        if (pending > 0) {
            pendingSupplies.add(new PendingSupply(target, new GenericStack(key, pending)));
        }
        return true;
    }

    /**
     * Fluid counterpart of scheduleItemSupply, with the same accept-now, pending-later split.
     */
    public static boolean scheduleFluidSupply(
            Level level,
            BlockPos target,
            FluidStack stack,
            List<SupplyAction> actions,
            List<PendingSupply> pendingSupplies) {
        if (stack.isEmpty()) {
            return true;
        }
        AEFluidKey key = AEFluidKey.of(stack);
        if (key == null) {
            return false;
        }

        int accepted = InventoryAccess.acceptedFluidAmount(level, target, stack);
        if (accepted <= 0
                && !InventoryAccess.fluidTargetCouldEventuallyAccept(level, target, stack)) {
            return false;
        }
        if (accepted > 0) {
            actions.add(SupplyActions.insertFluid(level, target,
                    new FluidStack(stack, accepted)));
        }
        // For example, 1000 offered with 250 accepted gives an insert of 250 and a pending 750.
        long pending = (long) stack.getAmount() - accepted;
        if (pending > 0) {
            pendingSupplies.add(new PendingSupply(target, new GenericStack(key, pending)));
        }
        return true;
    }

    /**
     * Moves every item input matching the ingredient out of the list and into network-return
     * actions.
     */
    private static void returnAllMatchingInputs(
            NetworkIO network,
            List<GenericStack> inputs,
            Ingredient ingredient,
            List<SupplyAction> actions) {
        if (ingredient == null) {
            return;
        }
        // The loop walks backwards, so remove(i) only shifts entries that have already been
        // visited.
        for (int i = inputs.size() - 1; i >= 0; i--) {
            GenericStack input = inputs.get(i);
            // Each key is tested as a one-item stack, so the ingredient check ignores the stored
            // amount; the whole GenericStack is returned.
            if (input.what() instanceof AEItemKey itemKey && ingredient.test(itemKey.toStack(1))) {
                actions.add(SupplyActions.returnToNetwork(network, input));
                inputs.remove(i);
            }
        }
    }
}
