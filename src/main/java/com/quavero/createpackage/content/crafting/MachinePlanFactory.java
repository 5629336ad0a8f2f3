/*
 * Turns a crafting pattern's inputs and expected outputs into a plan for feeding one processing
 * machine in the world. create looks up the machine id at the given position, wraps the request in
 * a Context, and passes it to the first adapter in ADAPTERS whose predicate matches. Each planner
 * pulls stacks off the Context's mutable working input list, builds SupplyActions aimed at the
 * block that should receive them, and finishes through success, which rejects any input left over
 * and fills in the expected outputs. The resulting Plan exposes simulate and execute, which only
 * reach its ActionList when its status counts as success. Saw and grinder-belt plans can add a
 * SawFilterAction that sets the machine's filter and can later put the previous filter back.
 */
package com.quavero.createpackage.content.crafting;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.behaviour.DirectBeltInputBehaviour;
import com.simibubi.create.content.kinetics.saw.SawBlock;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class MachinePlanFactory {
	/**
	 * Pairs a machine-id test with a planner. create uses only the first adapter whose matches
	 * returns true, and a null plan is reported as unsupported_machine.
	 */
	public interface MachineAdapter {
		boolean matches(@Nullable ResourceLocation machineId);

		@Nullable
		Plan plan(Context context);
	}

	/**
	 * inputs is a mutable working list that planners shrink as they consume stacks, while
	 * originalInputs is a separate copy left unchanged for recipe matching and for the plan's
	 * refill list. patternOutputs is also passed as its own copy.
	 */
	public record Context(Level level, BlockPos machinePos, ResourceLocation machineId, AEKey primaryOutput, long outputAmount,
						  List<GenericStack> patternOutputs, List<GenericStack> inputs,
						  List<GenericStack> originalInputs) {
	}

	/**
	 * Registry id of the recipe type that findPressurizingRecipe accepts when planning a
	 * compressor.
	 */
	private static final ResourceLocation PRESSURIZING_RECIPE_TYPE = new ResourceLocation("vintageimprovements", "pressurizing");

	/**
	 * A success has statusKey "working" (or null); any other key names the failure, and
	 * failureDetail carries extra data such as the number of unused inputs.
	 */
	public record Plan(BlockPos machinePos, BlockPos outputPos, List<MachineEndpoint> outputEndpoints, String machineRole,
					   ActionList actions, List<GenericStack> patternOutputs, List<GenericStack> refillInputs,
					   boolean collectUnexpectedOutputs, @Nullable String statusKey, @Nullable String failureDetail) {
		public Plan {
			// Copies the endpoint list so later changes to the caller's list cannot alter the
			// plan.
			outputEndpoints = List.copyOf(outputEndpoints);
		}

		public static Plan failure(String statusKey) {
			return failure(statusKey, null);
		}

		public static Plan failure(String statusKey, @Nullable String failureDetail) {
			// Failure plans use one fixed placeholder position for both machine and output, have
			// no endpoints or outputs, use role "generic" and an empty action list, and never
			// collect unexpected outputs.
			return new Plan(BlockPos.f_121853_, BlockPos.f_121853_, List.of(), "generic", new ActionList(List.of()), List.of(),
				List.of(), false, statusKey, failureDetail);
		}

		public boolean isSuccess() {
			// Both null and "working" count as success; every plan built through success uses
			// "working".
			return statusKey == null || "working".equals(statusKey);
		}

		public boolean simulate() {
			// Short-circuits, so a failed plan never touches its action list.
			return isSuccess() && actions.simulate();
		}

		public ActionList.Result execute() {
			if (!isSuccess()) {
				// A failed plan reports index -1, which is not a position in any action list,
				// together with its status key, or "invalid" when the key is null.
				return ActionList.Result.failed(-1, statusKey == null ? "invalid" : statusKey);
			}
			return actions.execute();
		}

		@Nullable
		public String statusKey() {
			return statusKey;
		}

		@Nullable
		public String failureDetail() {
			return failureDetail;
		}
	}

	/**
	 * Order matters because create stops at the first match. Crushing wheels are sent to their
	 * controller, and distillation tanks and mechanical belt grinders are rejected outright. The
	 * millstone planner also serves the vibrating table, the single-item planner serves the
	 * rolling mill and the lathe, and the direct mixed planner serves the bulk fermenter and the
	 * foundry basin.
	 */
	private static final List<MachineAdapter> ADAPTERS = List.of(
		adapter(CreateMachineIds::isDeployer, MachinePlanFactory::planDeployer),
		adapter(CreateMachineIds::isSpout, MachinePlanFactory::planSpout),
		adapter(CreateMachineIds::isMechanicalPress, MachinePlanFactory::planPress),
		adapter(CreateMachineIds::isMechanicalMixer, MachinePlanFactory::planMixer),
		adapter(CreateMachineIds::isCrushingWheel, (ctx, role) -> Plan.failure("face_crushing_controller")),
		adapter(CreateMachineIds::isCrushingController, MachinePlanFactory::planCrushing),
		adapter(CreateMachineIds::isMechanicalSaw, MachinePlanFactory::planSaw),
		adapter(CreateMachineIds::isMillstone, MachinePlanFactory::planMillstone),
		adapter(CreateMachineIds::isRollingMill, MachinePlanFactory::planSingleItemMachine),
		adapter(CreateMachineIds::isTeslaCoil, MachinePlanFactory::planTeslaCoil),
		adapter(CreateMachineIds::isBasinLid, MachinePlanFactory::planBasinLid),
		adapter(CreateMachineIds::isBulkFermenter, MachinePlanFactory::planDirectMixedMachine),
		adapter(CreateMachineIds::isDistillationTank, (ctx, role) -> Plan.failure("unsupported_split_fluid_outputs")),
		adapter(CreateMachineIds::isHelveHammer, MachinePlanFactory::planHelveHammer),
		adapter(CreateMachineIds::isCurvingPress, MachinePlanFactory::planCurvingPress),
		adapter(CreateMachineIds::isSpringCoiling, MachinePlanFactory::planSpringCoiling),
		adapter(CreateMachineIds::isCompressor, MachinePlanFactory::planCompressor),
		adapter(CreateMachineIds::isCentrifuge, MachinePlanFactory::planCentrifuge),
		adapter(CreateMachineIds::isVibratingTable, MachinePlanFactory::planMillstone),
		adapter(CreateMachineIds::isGrinderBelt, MachinePlanFactory::planGrinderBelt),
		adapter(CreateMachineIds::isLathe, MachinePlanFactory::planSingleItemMachine),
		adapter(CreateMachineIds::isLaser, MachinePlanFactory::planLaser),
		adapter(CreateMachineIds::isFoundryMixer, MachinePlanFactory::planFoundryMixer),
		adapter(CreateMachineIds::isFoundryLid, MachinePlanFactory::planFoundryLid),
		adapter(CreateMachineIds::isFoundryBasin, MachinePlanFactory::planDirectMixedMachine),
		adapter(CreateMachineIds::isCastingTable, MachinePlanFactory::planCastingTable),
		adapter(CreateMachineIds::isMechanicalBeltGrinder, (ctx, role) -> Plan.failure("unsupported_machine")),
		adapter(CreateMachineIds::isIndustrialCrucible, MachinePlanFactory::planIndustrialCrucible),
		adapter(CreateMachineIds::isMechanicalFryer, MachinePlanFactory::planMechanicalFryer)
	);

	private MachinePlanFactory() {
	}

	public static Plan create(Level level, BlockPos machinePos, AEKey primaryOutput, long outputAmount,
							  List<GenericStack> patternOutputs, List<GenericStack> inputs) {
		// A null level, or a position that fails the level's check, fails as missing_machine
		// before any block is read.
		if (level == null || !level.m_46749_(machinePos)) {
			return Plan.failure("missing_machine");
		}
		// Normalised before the id lookup, so the id, the Context and every planner all refer to
		// the same position.
		machinePos = CreateMachineIds.normalizeKineticMachinePos(level, machinePos);
		ResourceLocation machineId = CreateMachineIds.idOf(level, machinePos);
		if (machineId == null) {
			return Plan.failure("unsupported_machine");
		}
		// Planners remove consumed stacks from this working copy, which leaves the caller's list
		// untouched; originalInputs gets a third, independent copy.
		List<GenericStack> workingInputs = new ArrayList<>(inputs);
		Context context = new Context(level, machinePos, machineId, primaryOutput, outputAmount,
			new ArrayList<>(patternOutputs), workingInputs, PatternStacks.copyStacks(inputs));
		for (MachineAdapter adapter : ADAPTERS) {
			if (adapter.matches(machineId)) {
				Plan plan = adapter.plan(context);
				// An adapter that matches but returns null still produces a failure plan rather
				// than null.
				return plan == null ? Plan.failure("unsupported_machine") : plan;
			}
		}
		return Plan.failure("unsupported_machine");
	}

	/**
	 * A null id never matches. The role key is computed from the machine id each time a plan is
	 * requested and is passed to the planner together with the Context.
	 */
	private static MachineAdapter adapter(Predicate<ResourceLocation> match, BiFunction<Context, String, Plan> planner) {
		return new MachineAdapter() {
			@Override
			public boolean matches(@Nullable ResourceLocation id) {
				return id != null && match.test(id);
			}

			@Override
			public Plan plan(Context context) {
				return planner.apply(context, CreateMachineIds.kineticRoleKey(context.machineId()));
			}
		};
	}

	/**
	 * The first item found is the one being processed, placed at the deployer's target; the second
	 * is the item the deployer holds, inserted into the deployer itself. For inputs [plate, tool],
	 * the plate goes to the target and the tool into the machine; a third input is left over and
	 * makes success fail with unused_inputs.
	 */
	private static Plan planDeployer(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		ItemStack processed = PatternStacks.takeFirstItem(remaining);
		ItemStack held = PatternStacks.takeFirstItem(remaining);
		if (processed.m_41619_()) {
			return Plan.failure("missing_item_input");
		}
		if (held.m_41619_()) {
			return Plan.failure("missing_deployer_item");
		}
		BlockPos itemTarget = deployerItemTarget(ctx.level(), ctx.machinePos());
		List<SupplyAction> actions = new ArrayList<>();
		actions.add(SupplyActions.insertItem(ctx.level(), itemTarget, processed));
		actions.add(SupplyActions.insertItem(ctx.level(), ctx.machinePos(), held));
		// Output is read from the item target where the processed item was placed.
		return success(ctx, itemTarget, role, actions, false, remaining);
	}

	/**
	 * The item goes to the spout's target position and the first fluid goes into the spout itself;
	 * any further input fails as unused.
	 */
	private static Plan planSpout(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		ItemStack processed = PatternStacks.takeFirstItem(remaining);
		FluidStack fluid = PatternStacks.takeFirstFluid(remaining);
		if (processed.m_41619_()) {
			return Plan.failure("missing_item_input");
		}
		if (fluid.isEmpty()) {
			return Plan.failure("missing_spout_fluid");
		}
		BlockPos itemTarget = spoutItemTarget(ctx.machinePos());
		List<SupplyAction> actions = new ArrayList<>();
		actions.add(SupplyActions.insertItem(ctx.level(), itemTarget, processed));
		actions.add(SupplyActions.insertFluid(ctx.level(), ctx.machinePos(), fluid));
		return success(ctx, itemTarget, role, actions, false, remaining);
	}

	/**
	 * If a basin occupies the target, every item and fluid input goes into it. Otherwise exactly
	 * one item is inserted at the target, and any extra input later fails as unused_inputs.
	 */
	private static Plan planPress(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		BlockPos itemTarget = pressItemTarget(ctx.machinePos());
		List<SupplyAction> actions = new ArrayList<>();
		if (isBasin(ctx.level(), itemTarget)) {
			if (!addBasinInputs(actions, remaining, ctx.level(), itemTarget)) {
				return Plan.failure("missing_basin_input");
			}
		} else {
			ItemStack input = PatternStacks.takeFirstItem(remaining);
			if (input.m_41619_()) {
				return Plan.failure("missing_item_input");
			}
			actions.add(SupplyActions.insertItem(ctx.level(), itemTarget, input));
		}
		return success(ctx, itemTarget, role, actions, false, remaining);
	}

	/**
	 * Requires a basin at the operating target, and sends all item and fluid inputs into it.
	 */
	private static Plan planMixer(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		BlockPos itemTarget = basinOperatingTarget(ctx.machinePos());
		if (!isBasin(ctx.level(), itemTarget)) {
			return Plan.failure("missing_basin");
		}
		List<SupplyAction> actions = new ArrayList<>();
		if (!addBasinInputs(actions, remaining, ctx.level(), itemTarget)) {
			return Plan.failure("missing_basin_input");
		}
		return success(ctx, itemTarget, role, actions, false, remaining);
	}

	/**
	 * Checks the input before the output, so a missing item is reported ahead of a missing or
	 * unusable output block. The output must accept belt-style insertion from the controller's
	 * facing side and must expose an item handler.
	 */
	private static Plan planCrushing(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		ItemStack input = PatternStacks.takeFirstItem(remaining);
		if (input.m_41619_()) {
			return Plan.failure("missing_item_input");
		}
		BlockPos crushingOutput = crushingOutputTarget(ctx.level(), ctx.machinePos());
		if (crushingOutput == null || !canRecoverCrushingOutput(ctx.level(), ctx.machinePos(), crushingOutput)) {
			return Plan.failure("missing_crushing_output");
		}
		List<SupplyAction> actions = List.of(SupplyActions.insertItem(ctx.level(), ctx.machinePos(), input));
		// Passes true for collecting unexpected outputs, so that crushing by-products arriving at
		// the output block are also gathered.
		return success(ctx, crushingOutput, role, new ArrayList<>(actions), true, remaining);
	}

	/**
	 * Requires a powered, upward-facing saw whose output side has a block that accepts belt
	 * insertion, and optionally sets the saw's filter to the primary output.
	 */
	private static Plan planSaw(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		ItemStack input = PatternStacks.takeFirstItem(remaining);
		if (input.m_41619_()) {
			return Plan.failure("missing_item_input");
		}
		Direction outputDirection = sawOutputDirection(ctx.level(), ctx.machinePos());
		if (outputDirection == null) {
			// sawOutputDirection gives no reason when it returns null, so sawFailureStatus repeats
			// the same checks to name the one that failed.
			return Plan.failure(sawFailureStatus(ctx.level(), ctx.machinePos()));
		}
		BlockPos sawOutput = ctx.machinePos().m_121945_(outputDirection);
		if (!canRecoverSawOutput(ctx.level(), sawOutput, outputDirection)) {
			return Plan.failure("missing_saw_output");
		}
		List<SupplyAction> actions = new ArrayList<>();
		// Only an item primary output sets a filter; for fluid outputs the saw is left unfiltered.
		// The filter action is added before the insertion, so the filter is in place before the
		// item arrives.
		if (ctx.primaryOutput() instanceof AEItemKey itemPrimary) {
			ItemStack filter = itemPrimary.toStack(1);
			if (!canAccessSawFilter(ctx.level(), ctx.machinePos(), filter)) {
				return Plan.failure("missing_saw_filter");
			}
			actions.add(new SawFilterAction(ctx.level(), ctx.machinePos(), filter));
		}
		actions.add(SupplyActions.insertItem(ctx.level(), ctx.machinePos(), input));
		return success(ctx, sawOutput, role, actions, true, remaining);
	}

	/**
	 * All inputs go straight into the machine, and results are read from both its item and its
	 * fluid outputs at the same position.
	 */
	private static Plan planCentrifuge(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		List<SupplyAction> actions = new ArrayList<>();
		if (!addBasinInputs(actions, remaining, ctx.level(), ctx.machinePos())) {
			return Plan.failure("missing_machine_input");
		}
		List<MachineEndpoint> outputs = List.of(MachineEndpoint.smartItemOutput(ctx.machinePos()),
			MachineEndpoint.smartFluidOutput(ctx.machinePos()));
		return success(ctx, ctx.machinePos(), outputs, role, actions, true, remaining);
	}

	/**
	 * One item goes into the machine, and output is read from the machine position with unexpected
	 * outputs collected; the vibrating table uses this planner too.
	 */
	private static Plan planMillstone(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		ItemStack input = PatternStacks.takeFirstItem(remaining);
		if (input.m_41619_()) {
			return Plan.failure("missing_item_input");
		}
		List<SupplyAction> actions = List.of(SupplyActions.insertItem(ctx.level(), ctx.machinePos(), input));
		return success(ctx, ctx.machinePos(), role, new ArrayList<>(actions), true, remaining);
	}

	/**
	 * Same as planMillstone except that unexpected outputs are not collected; rolling mills and
	 * lathes use it.
	 */
	private static Plan planSingleItemMachine(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		ItemStack input = PatternStacks.takeFirstItem(remaining);
		if (input.m_41619_()) {
			return Plan.failure("missing_item_input");
		}
		List<SupplyAction> actions = List.of(SupplyActions.insertItem(ctx.level(), ctx.machinePos(), input));
		return success(ctx, ctx.machinePos(), role, new ArrayList<>(actions), false, remaining);
	}

	/**
	 * Unlike the single-item planners, this inserts every positive item stack. Fluids and
	 * non-positive stacks stay in the working list and make success fail. i only advances on a
	 * skip because remove shifts the next stack into slot i. Amounts above Integer.MAX_VALUE are
	 * clamped.
	 */
	private static Plan planHelveHammer(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		List<SupplyAction> actions = new ArrayList<>();
		for (int i = 0; i < remaining.size();) {
			GenericStack input = remaining.get(i);
			if (!(input.what() instanceof AEItemKey itemKey) || input.amount() <= 0L) {
				i++;
				continue;
			}
			actions.add(SupplyActions.insertItem(ctx.level(), MachineEndpoint.itemInput(ctx.machinePos(), null),
				itemKey.toStack((int) Math.min(input.amount(), Integer.MAX_VALUE))));
			remaining.remove(i);
		}
		if (actions.isEmpty()) {
			return Plan.failure("missing_item_input");
		}
		return success(ctx, ctx.machinePos(), List.of(MachineEndpoint.itemOutput(ctx.machinePos(), null)), role, actions, false, remaining);
	}

	private static Plan planTeslaCoil(Context ctx, String role) {
		// The block must carry the facing property checked here with the value UP, or planning
		// stops before any input is consumed.
		BlockState state = ctx.level().m_8055_(ctx.machinePos());
		if (!state.m_61138_(BlockStateProperties.f_61372_)
			|| state.m_61143_(BlockStateProperties.f_61372_) != Direction.UP) {
			return Plan.failure("tesla_coil_must_face_up");
		}
		List<GenericStack> remaining = ctx.inputs();
		ItemStack input = PatternStacks.takeFirstItem(remaining);
		if (input.m_41619_()) {
			return Plan.failure("missing_item_input");
		}
		// The processed item is placed at an offset of 2 from the coil, and output is read from
		// that same position.
		BlockPos itemTarget = ctx.machinePos().m_6625_(2);
		List<SupplyAction> actions = List.of(SupplyActions.insertItem(ctx.level(), itemTarget, input));
		return success(ctx, itemTarget, role, new ArrayList<>(actions), false, remaining);
	}

	/**
	 * Requires a basin at the offset checked below the lid, and sends every input into that basin,
	 * which is also where output is read.
	 */
	private static Plan planBasinLid(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		BlockPos basinPos = ctx.machinePos().m_7495_();
		if (!isBasin(ctx.level(), basinPos)) {
			return Plan.failure("missing_basin");
		}
		List<SupplyAction> actions = new ArrayList<>();
		if (!addBasinInputs(actions, remaining, ctx.level(), basinPos)) {
			return Plan.failure("missing_basin_input");
		}
		return success(ctx, basinPos, role, actions, false, remaining);
	}

	/**
	 * The food item goes into the fryer and the oil into the basin's fluid input. Unused inputs
	 * are checked before the basin, so food + oil + one extra item fails as unused_inputs with
	 * detail "1" even when the basin is missing.
	 */
	private static Plan planMechanicalFryer(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		ItemStack food = PatternStacks.takeFirstItem(remaining);
		FluidStack oil = PatternStacks.takeFirstFluid(remaining);
		if (food.m_41619_()) {
			return Plan.failure("missing_item_input");
		}
		if (oil.isEmpty()) {
			return Plan.failure("missing_fryer_oil");
		}
		if (!remaining.isEmpty()) {
			return Plan.failure("unused_inputs", String.valueOf(remaining.size()));
		}
		BlockPos basinPos = ctx.machinePos().m_7495_();
		if (!isBasin(ctx.level(), basinPos)) {
			return Plan.failure("missing_basin");
		}
		List<SupplyAction> actions = List.of(
			SupplyActions.insertItem(ctx.level(), MachineEndpoint.itemInput(ctx.machinePos(), null), food),
			SupplyActions.insertFluid(ctx.level(), MachineEndpoint.fluidInput(basinPos, null), oil));
		return success(ctx, ctx.machinePos(), role, new ArrayList<>(actions), false, remaining);
	}

	/**
	 * Every item and fluid input goes directly into the machine, and output is read from it.
	 */
	private static Plan planDirectMixedMachine(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		List<SupplyAction> actions = new ArrayList<>();
		if (!addBasinInputs(actions, remaining, ctx.level(), ctx.machinePos())) {
			return Plan.failure("missing_machine_input");
		}
		return success(ctx, ctx.machinePos(), role, actions, false, remaining);
	}

	/**
	 * Like planMixer, but the block at the operating target must be a foundry basin rather than a
	 * plain basin.
	 */
	private static Plan planFoundryMixer(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		BlockPos basinPos = basinOperatingTarget(ctx.machinePos());
		if (!isFoundryBasin(ctx.level(), basinPos)) {
			return Plan.failure("missing_basin");
		}
		List<SupplyAction> actions = new ArrayList<>();
		if (!addBasinInputs(actions, remaining, ctx.level(), basinPos)) {
			return Plan.failure("missing_basin_input");
		}
		return success(ctx, basinPos, role, actions, false, remaining);
	}

	/**
	 * Checks the foundry basin before touching the inputs, then sends every input into it.
	 */
	private static Plan planFoundryLid(Context ctx, String role) {
		BlockPos basinPos = ctx.machinePos().m_7495_();
		if (!isFoundryBasin(ctx.level(), basinPos)) {
			return Plan.failure("missing_basin");
		}
		List<GenericStack> remaining = ctx.inputs();
		List<SupplyAction> actions = new ArrayList<>();
		if (!addBasinInputs(actions, remaining, ctx.level(), basinPos)) {
			return Plan.failure("missing_basin_input");
		}
		return success(ctx, basinPos, role, actions, false, remaining);
	}

	/**
	 * All inputs go into the crucible, and results are read from its crucible-specific item and
	 * fluid outputs.
	 */
	private static Plan planIndustrialCrucible(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		List<SupplyAction> actions = new ArrayList<>();
		if (!addBasinInputs(actions, remaining, ctx.level(), ctx.machinePos())) {
			return Plan.failure("missing_machine_input");
		}
		List<MachineEndpoint> outputs = List.of(MachineEndpoint.crucibleItemOutput(ctx.machinePos()),
			MachineEndpoint.crucibleFluidOutput(ctx.machinePos()));
		return success(ctx, ctx.machinePos(), outputs, role, actions, false, remaining);
	}

	/**
	 * All inputs go straight into the casting table, and output is read from its own position.
	 */
	private static Plan planCastingTable(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		List<SupplyAction> actions = new ArrayList<>();
		if (!addBasinInputs(actions, remaining, ctx.level(), ctx.machinePos())) {
			return Plan.failure("missing_machine_input");
		}
		return success(ctx, ctx.machinePos(), role, actions, false, remaining);
	}

	/**
	 * Same routing as planPress, but unexpected outputs arriving at the target are collected.
	 */
	private static Plan planCurvingPress(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		BlockPos itemTarget = pressItemTarget(ctx.machinePos());
		List<SupplyAction> actions = new ArrayList<>();
		if (isBasin(ctx.level(), itemTarget)) {
			if (!addBasinInputs(actions, remaining, ctx.level(), itemTarget)) {
				return Plan.failure("missing_basin_input");
			}
		} else {
			ItemStack input = PatternStacks.takeFirstItem(remaining);
			if (input.m_41619_()) {
				return Plan.failure("missing_item_input");
			}
			actions.add(SupplyActions.insertItem(ctx.level(), itemTarget, input));
		}
		return success(ctx, itemTarget, role, actions, true, remaining);
	}

	/**
	 * The item goes into the machine; output is read one step along its horizontal facing, from a
	 * belt there when one accepts items from that side and from dropped items otherwise.
	 */
	private static Plan planSpringCoiling(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		ItemStack input = PatternStacks.takeFirstItem(remaining);
		if (input.m_41619_()) {
			return Plan.failure("missing_item_input");
		}
		Direction outputDirection = horizontalFacing(ctx.level(), ctx.machinePos());
		if (outputDirection == null) {
			// A block without a horizontal facing cannot give an output side.
			return Plan.failure("unsupported_machine");
		}
		BlockPos outputPos = ctx.machinePos().m_121945_(outputDirection);
		List<SupplyAction> actions = List.of(SupplyActions.insertItem(ctx.level(), ctx.machinePos(), input));
		return success(ctx, outputPos, beltOrDroppedItemOutput(ctx.level(), outputPos, outputDirection),
			role, new ArrayList<>(actions), false, remaining);
	}

	/**
	 * When a depot carrier sits at offset 2, the item is inserted into it and output is read back
	 * from it. Otherwise the item is spawned as an entity at the adjacent position and collected
	 * from there as a dropped item.
	 */
	private static Plan planLaser(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		ItemStack input = PatternStacks.takeFirstItem(remaining);
		if (input.m_41619_()) {
			return Plan.failure("missing_item_input");
		}
		BlockPos carrierPos = ctx.machinePos().m_6625_(2);
		BlockPos entityPos = ctx.machinePos().m_7495_();
		List<SupplyAction> actions;
		List<MachineEndpoint> outputs;
		BlockPos outputPos;
		if (CreateMachineIds.isDepotCarrier(CreateMachineIds.idOf(ctx.level(), carrierPos))) {
			actions = List.of(SupplyActions.insertItem(ctx.level(), carrierPos, input));
			outputs = List.of(MachineEndpoint.itemOutput(carrierPos, null));
			outputPos = carrierPos;
		} else {
			actions = List.of(SupplyActions.spawnItemEntity(ctx.level(), entityPos, input));
			outputs = List.of(MachineEndpoint.droppedItemOutput(entityPos));
			outputPos = entityPos;
		}
		return success(ctx, outputPos, outputs, role, new ArrayList<>(actions), false, remaining);
	}

	/**
	 * The compressor acts as a vacuum chamber above a basin at offset 2. Exactly one pressurizing
	 * recipe must match the pattern, because its layout decides how each fluid input is split
	 * between basin and chamber and where each result appears.
	 */
	private static Plan planCompressor(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		BlockPos basinPos = ctx.machinePos().m_6625_(2);
		if (!isBasin(ctx.level(), basinPos)) {
			return Plan.failure("missing_basin");
		}
		CompressorRecipeLayout recipe = findPressurizingRecipe(ctx);
		if (recipe == null) {
			return Plan.failure("missing_compressor_recipe");
		}
		List<SupplyAction> actions = new ArrayList<>();
		if (!addVacuumChamberInputs(actions, remaining, ctx.level(), basinPos, ctx.machinePos(), recipe)) {
			return Plan.failure("missing_machine_input");
		}
		List<MachineEndpoint> outputs = recipe.outputEndpoints(basinPos, ctx.machinePos());
		if (outputs.isEmpty()) {
			return Plan.failure("missing_output");
		}
		// When the primary output is the recipe's secondary fluid result, it comes out of the
		// chamber; any other primary output is expected at the basin.
		BlockPos primaryOutputPos = recipe.isSecondaryFluidResult(ctx.primaryOutput()) ? ctx.machinePos() : basinPos;
		return success(ctx, primaryOutputPos, outputs, role, actions, false, remaining);
	}

	/**
	 * Requires a powered grinder belt with a horizontal facing. The output side depends on the
	 * spin direction, and an item primary output is set as the filter before the input is
	 * inserted.
	 */
	private static Plan planGrinderBelt(Context ctx, String role) {
		List<GenericStack> remaining = ctx.inputs();
		ItemStack input = PatternStacks.takeFirstItem(remaining);
		if (input.m_41619_()) {
			return Plan.failure("missing_item_input");
		}
		Direction outputDirection = grinderOutputDirection(ctx.level(), ctx.machinePos());
		if (outputDirection == null) {
			// grinderOutputDirection also returns null when the block has no horizontal facing,
			// and that case is reported with this same key.
			return Plan.failure("grinder_belt_not_powered");
		}
		BlockPos outputPos = ctx.machinePos().m_121945_(outputDirection);
		List<SupplyAction> actions = new ArrayList<>();
		if (ctx.primaryOutput() instanceof AEItemKey itemPrimary) {
			ItemStack filter = itemPrimary.toStack(1);
			if (!canAccessSawFilter(ctx.level(), ctx.machinePos(), filter)) {
				return Plan.failure("missing_grinder_filter");
			}
			actions.add(new SawFilterAction(ctx.level(), ctx.machinePos(), filter));
		}
		actions.add(SupplyActions.insertItem(ctx.level(), ctx.machinePos(), input));
		return success(ctx, outputPos, beltOrDroppedItemOutput(ctx.level(), outputPos, outputDirection),
			role, actions, false, remaining);
	}

	/**
	 * Derives the endpoints from whatever item and fluid handlers exist at outputPos.
	 */
	private static Plan success(Context ctx, BlockPos outputPos, String role, List<SupplyAction> actions,
								boolean collectUnexpected, List<GenericStack> remaining) {
		return success(ctx, outputPos, outputEndpoints(ctx.level(), outputPos), role, actions, collectUnexpected, remaining);
	}

	private static Plan success(Context ctx, BlockPos outputPos, List<MachineEndpoint> endpoints, String role,
								List<SupplyAction> actions, boolean collectUnexpected,
								List<GenericStack> remaining) {
		// Any stack a planner did not consume fails the plan, with the leftover count as detail;
		// two leftovers give detail "2".
		if (!remaining.isEmpty()) {
			return Plan.failure("unused_inputs", String.valueOf(remaining.size()));
		}
		// The primary output is appended only when no pattern output has the same key, and
		// existing amounts are kept. With outputs [A×4, B×1], a primary of A leaves the list
		// unchanged, while a primary of C with amount 3 gives [A×4, B×1, C×3].
		List<GenericStack> outputs = new ArrayList<>(ctx.patternOutputs());
		if (outputs.stream().noneMatch(output -> output.what().equals(ctx.primaryOutput()))) {
			outputs.add(new GenericStack(ctx.primaryOutput(), ctx.outputAmount()));
		}
		// Refill inputs copy originalInputs, because by now the working list has been emptied by
		// the planner.
		return new Plan(ctx.machinePos(), outputPos, endpoints, role, new ActionList(actions), outputs,
			PatternStacks.copyStacks(ctx.originalInputs()), collectUnexpected, "working", null);
	}

	/**
	 * Returns zero, one or two endpoints, item first, depending on which handlers exist at the
	 * position; an empty list means nothing can be read there.
	 */
	private static List<MachineEndpoint> outputEndpoints(Level level, BlockPos outputPos) {
		List<MachineEndpoint> endpoints = new ArrayList<>(2);
		if (InventoryAccess.itemHandler(level, outputPos, null) != null) {
			endpoints.add(MachineEndpoint.itemOutput(outputPos, null));
		}
		if (InventoryAccess.fluidHandler(level, outputPos, null) != null) {
			endpoints.add(MachineEndpoint.fluidOutput(outputPos, null));
		}
		return endpoints;
	}

	/**
	 * Sends every positive item stack into the basin. Each positive fluid stack is split by the
	 * recipe between basin and chamber, and one fluid that cannot be routed exactly fails the
	 * whole call. Other stacks stay in the list. Returns true if at least one stack was supplied.
	 */
	private static boolean addVacuumChamberInputs(List<SupplyAction> actions, List<GenericStack> remaining,
												 Level level, BlockPos basinPos, BlockPos chamberPos,
												 CompressorRecipeLayout recipe) {
		boolean supplied = false;
		for (int i = 0; i < remaining.size();) {
			GenericStack input = remaining.get(i);
			if (input.what() instanceof AEItemKey itemKey && input.amount() > 0L) {
				actions.add(SupplyActions.insertItem(level, MachineEndpoint.itemInput(basinPos, null),
					itemKey.toStack((int) Math.min(input.amount(), Integer.MAX_VALUE))));
			} else if (input.what() instanceof AEFluidKey fluidKey && input.amount() > 0L) {
				FluidStack fluid = fluidKey.toStack((int) Math.min(input.amount(), Integer.MAX_VALUE));
				FluidRoute route = recipe.routeFluidInput(fluid);
				// The fluid is rejected when there is no route or when the basin and chamber parts
				// do not add up to its full amount.
				if (route == null || route.basinAmount() + route.secondaryAmount() != fluid.getAmount()) {
					return false;
				}
				// Zero-sized parts are skipped, so a fluid used only in the chamber creates no
				// basin action, and the reverse.
				if (route.basinAmount() > 0) {
					actions.add(SupplyActions.insertFluid(level, MachineEndpoint.fluidInput(basinPos, null),
						new FluidStack(fluid, route.basinAmount())));
				}
				if (route.secondaryAmount() > 0) {
					actions.add(SupplyActions.insertFluid(level, MachineEndpoint.smartFluidInput(chamberPos),
						new FluidStack(fluid, route.secondaryAmount())));
				}
			} else {
				i++;
				continue;
			}
			supplied = true;
			remaining.remove(i);
		}
		return supplied;
	}

	@Nullable
	private static CompressorRecipeLayout findPressurizingRecipe(Context ctx) {
		CompressorRecipeLayout match = null;
		for (Recipe<?> recipe : ctx.level().m_7465_().m_44051_()) {
			if (recipe instanceof BasinRecipe basinRecipe
				&& PRESSURIZING_RECIPE_TYPE.equals(BuiltInRegistries.f_256990_.m_7981_(recipe.m_6671_()))
				&& matchesCompressorPattern(ctx, basinRecipe)) {
				CompressorRecipeLayout layout = CompressorRecipeLayout.from(basinRecipe);
				// Ambiguous or unreadable matches yield no recipe at all
				if (layout == null || match != null && !match.equals(layout)) {
					return null;
				}
				match = layout;
			}
		}
		return match;
	}

	/**
	 * Works from a copy of the original inputs and takes each ingredient scaled by the multiplier
	 * from it. For a recipe of 1 item + 250 mB that yields 1 result, a pattern asking for 3 needs
	 * 3 items and 750 mB. Any input left over means the pattern holds more than the recipe uses,
	 * so it does not match.
	 */
	private static boolean matchesCompressorPattern(Context ctx, BasinRecipe recipe) {
		long multiplier = compressorRecipeMultiplier(ctx, recipe);
		if (multiplier <= 0L) {
			return false;
		}
		List<GenericStack> unmatched = PatternStacks.copyStacks(ctx.originalInputs());
		for (Ingredient ingredient : recipe.m_7527_()) {
			if (PatternStacks.takeMatchingItem(unmatched, ingredient, multiplier).m_41619_()) {
				return false;
			}
		}
		for (FluidIngredient ingredient : recipe.getFluidIngredients()) {
			long amount;
			try {
				// multiplyExact throws on long overflow; that is treated as no match rather than
				// allowed to wrap.
				amount = Math.multiplyExact(ingredient.getRequiredAmount(), multiplier);
			} catch (ArithmeticException ignored) {
				return false;
			}
			if (PatternStacks.takeMatchingFluid(unmatched, ingredient, amount).isEmpty()) {
				return false;
			}
		}
		return unmatched.isEmpty();
	}

	/**
	 * Adds up the amounts of every recipe result whose key equals the primary output, using the
	 * stack count only for item results. The pattern amount must be a positive whole multiple of
	 * that sum: a recipe yielding 2 with a pattern amount of 6 gives 3, and 5 gives -1. Primary
	 * keys that are neither item nor fluid sum to 0 and also give -1.
	 */
	private static long compressorRecipeMultiplier(Context ctx, BasinRecipe recipe) {
		long recipeOutputAmount = 0L;
		if (ctx.primaryOutput() instanceof AEFluidKey fluidOutput) {
			for (FluidStack result : recipe.getFluidResults()) {
				if (fluidOutput.equals(AEFluidKey.of(result))) {
					recipeOutputAmount = PatternStacks.safeAdd(recipeOutputAmount, result.getAmount());
				}
			}
		} else if (ctx.primaryOutput() instanceof AEItemKey itemOutput) {
			for (ProcessingOutput result : recipe.getRollableResults()) {
				ItemStack stack = result.getStack();
				if (itemOutput.equals(AEItemKey.of(stack))) {
					recipeOutputAmount = PatternStacks.safeAdd(recipeOutputAmount, stack.m_41613_());
				}
			}
		}
		if (recipeOutputAmount <= 0L || ctx.outputAmount() <= 0L
			|| ctx.outputAmount() % recipeOutputAmount != 0L) {
			return -1L;
		}
		return ctx.outputAmount() / recipeOutputAmount;
	}

	/**
	 * Records the recipe's fluid ingredients, the index of the fluid input fed through the
	 * chamber, the fluid results, the index of the result that leaves through the chamber, and
	 * whether the recipe has item results. Record equality lets findPressurizingRecipe compare
	 * candidate matches.
	 */
	private record CompressorRecipeLayout(List<FluidIngredient> fluidInputs, int secondaryFluidInput,
										  List<FluidStack> fluidResults, int secondaryFluidResult,
										  boolean hasItemResults) {
		@Nullable
		static CompressorRecipeLayout from(BasinRecipe recipe) {
			try {
				var input = recipe.getClass().getMethod("getSecondaryFluidInputs");
				var output = recipe.getClass().getMethod("getSecondaryFluidResults");
				return new CompressorRecipeLayout(List.copyOf(recipe.getFluidIngredients()),
					(Integer) input.invoke(recipe),
					List.copyOf(recipe.getFluidResults()), (Integer) output.invoke(recipe),
					!recipe.getRollableResults().isEmpty());
			} catch (ReflectiveOperationException | ClassCastException ignored) {
				return null;
			}
		}

		private boolean isSecondaryIndex(int index) {
			return index == secondaryFluidInput;
		}

		@Nullable
		FluidRoute routeFluidInput(FluidStack input) {
			long secondaryRequired = 0L;
			long basinRequired = 0L;
			for (int i = 0; i < fluidInputs.size(); i++) {
				FluidIngredient ingredient = fluidInputs.get(i);
				if (!ingredient.test(input)) {
					continue;
				}
				if (isSecondaryIndex(i)) {
					secondaryRequired = PatternStacks.safeAdd(secondaryRequired, ingredient.getRequiredAmount());
				} else {
					basinRequired = PatternStacks.safeAdd(basinRequired, ingredient.getRequiredAmount());
				}
			}
			long totalRequired = PatternStacks.safeAdd(basinRequired, secondaryRequired);
			if (totalRequired <= 0L || input.getAmount() % totalRequired != 0L) {
				return null;
			}
			long multiplier = input.getAmount() / totalRequired;
			long basinAmount = basinRequired * multiplier;
			long secondaryAmount = secondaryRequired * multiplier;
			// The parts must fit in an int, since that is the amount type FluidStack is built
			// with.
			if (basinAmount > Integer.MAX_VALUE || secondaryAmount > Integer.MAX_VALUE) {
				return null;
			}
			return new FluidRoute((int) basinAmount, (int) secondaryAmount);
		}

		/**
		 * A negative or out-of-range index means no result leaves through the chamber.
		 */
		private boolean hasSecondaryFluidResult() {
			return secondaryFluidResult >= 0 && secondaryFluidResult < fluidResults.size();
		}

		/**
		 * True when any result index differs from the secondary one. Two results with secondary
		 * index 1 give true, because result 0 stays in the basin; one result with secondary index
		 * 0 gives false.
		 */
		private boolean hasBasinFluidResult() {
			for (int i = 0; i < fluidResults.size(); i++) {
				if (!hasSecondaryFluidResult() || i != secondaryFluidResult) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Returns up to three endpoints in a fixed order: basin items, basin fluid, chamber fluid.
		 * The returned list is unmodifiable.
		 */
		List<MachineEndpoint> outputEndpoints(BlockPos basinPos, BlockPos chamberPos) {
			List<MachineEndpoint> endpoints = new ArrayList<>(3);
			if (hasItemResults) {
				endpoints.add(MachineEndpoint.itemOutput(basinPos, null));
			}
			if (hasBasinFluidResult()) {
				endpoints.add(MachineEndpoint.smartFluidOutput(basinPos));
			}
			if (hasSecondaryFluidResult()) {
				endpoints.add(MachineEndpoint.smartFluidOutput(chamberPos));
			}
			return List.copyOf(endpoints);
		}

		/**
		 * Only a fluid key equal to the result at the secondary index qualifies; items and other
		 * fluids give false.
		 */
		boolean isSecondaryFluidResult(AEKey output) {
			return hasSecondaryFluidResult() && output instanceof AEFluidKey fluidOutput
				&& fluidOutput.equals(AEFluidKey.of(fluidResults.get(secondaryFluidResult)));
		}
	}

	/**
	 * Whole amounts, in the fluid's own units, to send to the basin and to the chamber for one
	 * fluid input.
	 */
	private record FluidRoute(int basinAmount, int secondaryAmount) {
	}

	/**
	 * Uses the same test as the saw output: a block accepting belt insertion from outputDirection
	 * and exposing an item handler gives an item endpoint; anything else falls back to collecting
	 * dropped items at outputPos.
	 */
	private static List<MachineEndpoint> beltOrDroppedItemOutput(Level level, BlockPos outputPos,
																 Direction outputDirection) {
		if (canRecoverSawOutput(level, outputPos, outputDirection)) {
			return List.of(MachineEndpoint.itemOutput(outputPos, null));
		}
		return List.of(MachineEndpoint.droppedItemOutput(outputPos));
	}

	@Nullable
	private static Direction horizontalFacing(Level level, BlockPos machinePos) {
		if (level == null || !level.m_46749_(machinePos)) {
			return null;
		}
		BlockState state = level.m_8055_(machinePos);
		return state.m_61138_(BlockStateProperties.f_61374_)
			? state.m_61143_(BlockStateProperties.f_61374_) : null;
	}

	@Nullable
	private static Direction grinderOutputDirection(Level level, BlockPos machinePos) {
		Direction facing = horizontalFacing(level, machinePos);
		BlockEntity blockEntity = level == null ? null : level.m_7702_(machinePos);
		if (facing == null || !(blockEntity instanceof KineticBlockEntity kinetic) || kinetic.getSpeed() == 0f) {
			return null;
		}
		boolean alongX = facing.m_122434_() == Direction.Axis.X;
		boolean positive = kinetic.getSpeed() > 0f;
		if (alongX) {
			return positive ? Direction.NORTH : Direction.SOUTH;
		}
		return positive ? Direction.EAST : Direction.WEST;
	}

	/**
	 * Each positive item or fluid stack, in list order, becomes an insert at basinPos and is
	 * removed from the list; zero or negative stacks and other key types stay and later fail in
	 * success. Amounts are clamped to Integer.MAX_VALUE. Returns whether anything was added.
	 */
	private static boolean addBasinInputs(List<SupplyAction> actions, List<GenericStack> remaining, Level level,
										  BlockPos basinPos) {
		boolean supplied = false;
		for (int i = 0; i < remaining.size();) {
			GenericStack input = remaining.get(i);
			if (input.what() instanceof AEItemKey itemKey && input.amount() > 0L) {
				actions.add(SupplyActions.insertItem(level, basinPos,
					itemKey.toStack((int) Math.min(input.amount(), Integer.MAX_VALUE))));
				supplied = true;
				remaining.remove(i);
				continue;
			}
			if (input.what() instanceof AEFluidKey fluidKey && input.amount() > 0L) {
				actions.add(SupplyActions.insertFluid(level, basinPos,
					fluidKey.toStack((int) Math.min(input.amount(), Integer.MAX_VALUE))));
				supplied = true;
				remaining.remove(i);
				continue;
			}
			i++;
		}
		return supplied;
	}

	/**
	 * Offsets 2 along the deployer's FACING. When the level, the loaded-position check or the
	 * property is missing, it falls back to the same fixed offset the spout and press use.
	 */
	public static BlockPos deployerItemTarget(Level level, BlockPos machinePos) {
		if (level == null || !level.m_46749_(machinePos)) {
			return machinePos.m_6625_(2);
		}
		BlockState state = level.m_8055_(machinePos);
		if (!state.m_61138_(DirectionalKineticBlock.FACING)) {
			return machinePos.m_6625_(2);
		}
		return machinePos.m_5484_(state.m_61143_(DirectionalKineticBlock.FACING), 2);
	}

	/**
	 * Public so other code can compute the same target the spout planner inserts into.
	 */
	public static BlockPos spoutItemTarget(BlockPos machinePos) {
		return machinePos.m_6625_(2);
	}

	public static BlockPos pressItemTarget(BlockPos machinePos) {
		return machinePos.m_6625_(2);
	}

	/**
	 * Shared by the mixer and the foundry mixer for locating the basin they operate on.
	 */
	public static BlockPos basinOperatingTarget(BlockPos machinePos) {
		return machinePos.m_6625_(2);
	}

	public static boolean isBasin(Level level, BlockPos pos) {
		return CreateMachineIds.isBasin(CreateMachineIds.idOf(level, pos));
	}

	public static boolean isFoundryBasin(Level level, BlockPos pos) {
		return CreateMachineIds.isFoundryBasin(CreateMachineIds.idOf(level, pos));
	}

	@Nullable
	public static BlockPos crushingOutputTarget(Level level, BlockPos machinePos) {
		if (level == null || !level.m_46749_(machinePos)) {
			return null;
		}
		BlockState state = level.m_8055_(machinePos);
		if (!state.m_61138_(DirectionalBlock.f_52588_)) {
			return null;
		}
		Direction facing = state.m_61143_(DirectionalBlock.f_52588_);
		if (facing == Direction.UP) {
			return null;
		}
		return machinePos.m_7495_().m_5484_(facing, facing.m_122434_() == Direction.Axis.Y ? 0 : 1);
	}

	/**
	 * The output block must accept belt insertion from the controller's facing side and must also
	 * expose an item handler; both positions must pass the level check.
	 */
	public static boolean canRecoverCrushingOutput(Level level, BlockPos machinePos, BlockPos outputPos) {
		if (level == null || !level.m_46749_(machinePos) || !level.m_46749_(outputPos)) {
			return false;
		}
		BlockState state = level.m_8055_(machinePos);
		if (!state.m_61138_(DirectionalBlock.f_52588_)) {
			return false;
		}
		Direction facing = state.m_61143_(DirectionalBlock.f_52588_);
		DirectBeltInputBehaviour behaviour = BlockEntityBehaviour.get(level, outputPos, DirectBeltInputBehaviour.TYPE);
		return behaviour != null && behaviour.canInsertFromSide(facing)
			&& InventoryAccess.itemHandler(level, outputPos) != null;
	}

	@Nullable
	public static Direction sawOutputDirection(Level level, BlockPos machinePos) {
		if (level == null || !level.m_46749_(machinePos)) {
			return null;
		}
		BlockState state = level.m_8055_(machinePos);
		if (!state.m_61138_(SawBlock.FACING) || state.m_61143_(SawBlock.FACING) != Direction.UP) {
			return null;
		}
		BlockEntity blockEntity = level.m_7702_(machinePos);
		if (!(blockEntity instanceof KineticBlockEntity kinetic) || kinetic.getSpeed() == 0f) {
			return null;
		}
		if (!state.m_61138_(SawBlock.AXIS_ALONG_FIRST_COORDINATE)) {
			return null;
		}
		boolean alongX = !state.m_61143_(SawBlock.AXIS_ALONG_FIRST_COORDINATE);
		int offset = kinetic.getSpeed() < 0f ? -1 : 1;
		if (alongX) {
			return offset > 0 ? Direction.EAST : Direction.WEST;
		}
		return offset > 0 ? Direction.NORTH : Direction.SOUTH;
	}

	/**
	 * Repeats sawOutputDirection's checks in the same order so the first failing one names the
	 * status; the last two outcomes share unsupported_machine.
	 */
	public static String sawFailureStatus(Level level, BlockPos machinePos) {
		if (level == null || !level.m_46749_(machinePos)) {
			return "missing_machine";
		}
		BlockState state = level.m_8055_(machinePos);
		if (!state.m_61138_(SawBlock.FACING) || state.m_61143_(SawBlock.FACING) != Direction.UP) {
			return "saw_must_face_up";
		}
		BlockEntity blockEntity = level.m_7702_(machinePos);
		if (!(blockEntity instanceof KineticBlockEntity kinetic) || kinetic.getSpeed() == 0f) {
			return "saw_not_powered";
		}
		if (!state.m_61138_(SawBlock.AXIS_ALONG_FIRST_COORDINATE)) {
			return "unsupported_machine";
		}
		return "unsupported_machine";
	}

	/**
	 * Requires a block at outputPos with belt input behaviour that accepts from outputDirection
	 * and also has an item handler.
	 */
	public static boolean canRecoverSawOutput(Level level, BlockPos outputPos, Direction outputDirection) {
		if (level == null || !level.m_46749_(outputPos)) {
			return false;
		}
		DirectBeltInputBehaviour behaviour = BlockEntityBehaviour.get(level, outputPos, DirectBeltInputBehaviour.TYPE);
		return behaviour != null && behaviour.canInsertFromSide(outputDirection)
			&& InventoryAccess.itemHandler(level, outputPos) != null;
	}

	/**
	 * Checks only that the saw has filtering behaviour and that the stack is not empty; whether
	 * the filter will actually be accepted is only known when setSawFilter runs.
	 */
	public static boolean canAccessSawFilter(Level level, BlockPos sawPos, ItemStack filterStack) {
		return level != null && level.m_46749_(sawPos)
			&& !filterStack.m_41619_()
			&& BlockEntityBehaviour.get(level, sawPos, FilteringBehaviour.TYPE) != null;
	}

	/**
	 * Returns the result of the behaviour's setFilter, so a filter the saw refuses reports false.
	 */
	public static boolean setSawFilter(Level level, BlockPos sawPos, ItemStack filterStack) {
		if (level == null || !level.m_46749_(sawPos) || filterStack.m_41619_()) {
			return false;
		}
		FilteringBehaviour filtering = BlockEntityBehaviour.get(level, sawPos, FilteringBehaviour.TYPE);
		return filtering != null && filtering.setFilter(filterStack);
	}

	/**
	 * A stateful action: a real perform saves the saw's current filter before replacing it, and
	 * compensate puts that saved filter back. Each instance tracks only its own last real perform.
	 */
	private static final class SawFilterAction implements SupplyAction {
		private final Level level;
		private final BlockPos target;
		private final ItemStack filterStack;
		/**
		 * Holds a default stack until a real perform captures the filter that was in place.
		 */
		private ItemStack previousFilter = ItemStack.f_41583_;
		private boolean applied;

		private SawFilterAction(Level level, BlockPos target, ItemStack filterStack) {
			this.level = level;
			this.target = target.m_7949_();
			this.filterStack = filterStack.m_41777_();
		}

		@Override
		public boolean perform(boolean simulate) {
			if (level == null || !level.m_46749_(target) || filterStack.m_41619_()) {
				return false;
			}
			FilteringBehaviour filtering = BlockEntityBehaviour.get(level, target, FilteringBehaviour.TYPE);
			if (filtering == null) {
				return false;
			}
			// Simulation only confirms that the filter can be reached; it changes nothing and
			// saves no previous filter.
			if (simulate) {
				return true;
			}
			// Saved before the set so compensate can restore it even though the filter is
			// overwritten next.
			previousFilter = filtering.getFilter().m_41777_();
			applied = MachinePlanFactory.setSawFilter(level, target, filterStack);
			return applied;
		}

		@Override
		public CompensationResult compensate() {
			// Nothing to undo if the filter was never applied or has already been restored, so
			// calling compensate twice is harmless.
			if (!applied) {
				return CompensationResult.complete();
			}
			FilteringBehaviour filtering = BlockEntityBehaviour.get(level, target, FilteringBehaviour.TYPE);
			if (filtering != null && filtering.setFilter(previousFilter)) {
				// Cleared so that a second compensate does not apply the old filter again.
				applied = false;
				return CompensationResult.complete();
			}
			// applied stays true, so a later compensate tries the restore again.
			return CompensationResult.failed("previous saw filter could not be restored");
		}

		@Override
		public String describe() {
			// Identifies the action by the saw's position.
			return "saw-filter@" + target.m_123344_();
		}
	}
}
