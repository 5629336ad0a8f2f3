/*
 * Tests how MachinePlanFactory turns a machine position, a wanted output and a list of inputs into
 * a plan. A plan records which block the machine is, where its outputs land, which fluid goes
 * where, and which status key it reports when it cannot work. Each test builds a fresh TestWorld
 * level and places machines and depots around P. It then rebuilds the plan after each change of
 * facing, axis or speed, because the assertions show a plan reflects the world at the moment it is
 * made. Two nested classes supply a pressurizing recipe and a crucible part whose controller is P.
 */
package com.quavero.createpackage.kinetic;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import com.quavero.createpackage.TestWorld;
import com.quavero.createpackage.content.crafting.CreateMachineIds;
import com.quavero.createpackage.content.crafting.MachineEndpoint;
import com.quavero.createpackage.content.crafting.MachinePlanFactory;
import com.quavero.createpackage.content.crafting.SupplyActions.FluidInsertAction;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.saw.SawBlock;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import com.simibubi.create.foundation.fluid.FluidIngredient;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;

public class MachinePlanRulesTest {
    /**
     * Ingot and sheet items from KineticProviderTest as AE keys; most plans here ask for SHEET
     * from INGOT.
     */
    static final AEKey INGOT = AEItemKey.of(KineticProviderTest.INGOT), SHEET = AEItemKey.of(KineticProviderTest.SHEET);
    static final Fluid WATER = TestWorld.fluid("minecraft:water"), STEAM = TestWorld.fluid("vintageimprovements:steam");
    /**
     * Every machine under test sits at P, and depots, basins and parts are placed by relative
     * offsets from it.
     */
    static final BlockPos P = new BlockPos(0, 4, 0);

    /**
     * Builds a plan whose expected outputs are exactly one stack of out at the requested amount,
     * so the wanted output and the expected results always agree in these tests.
     */
    static MachinePlanFactory.Plan plan(ServerLevel level, BlockPos at, AEKey out, long amount, GenericStack... in) {
        return MachinePlanFactory.create(level, at, out, amount, List.of(new GenericStack(out, amount)), List.of(in));
    }

    /**
     * Shortcut for the common case of one SHEET wanted.
     */
    static MachinePlanFactory.Plan plan(ServerLevel level, BlockPos at, GenericStack... in) {
        return plan(level, at, SHEET, 1, in);
    }

    static GenericStack of(AEKey key, long amount) {
        return new GenericStack(key, amount);
    }

    /**
     * Places the kinetic machine at P through KineticProviderTest, so the machine tests share one
     * position.
     */
    static KineticBlockEntity machine(ServerLevel level, String id, Direction facing) {
        return KineticProviderTest.machine(level, P, id, facing);
    }

    static void set(ServerLevel level, BlockPos at, BlockState state) {
        level.m_7731_(at, state, 3);
    }

    @Test
    void sawAndGrinderOutputSidesFollowAxisAndSpeed() {
        ServerLevel level = TestWorld.level();
        KineticBlockEntity saw = machine(level, "create:mechanical_saw", Direction.UP);
        set(level, P, level.m_8055_(P).m_61124_(SawBlock.AXIS_ALONG_FIRST_COORDINATE, false));
        // The saw's axis flag is now false; with the default positive speed its output side is
        // EAST, where this depot is placed.
        TestWorld.depot(level, P.m_121945_(Direction.EAST));
        var plan = plan(level, P, of(INGOT, 1));
        assertEquals(P.m_121945_(Direction.EAST), plan.outputPos());
        assertTrue(plan.collectUnexpectedOutputs());
        // Executing the plan also sets the saw's filter to the wanted item, which the next
        // assertion reads back.
        assertTrue(plan.execute().success());
        assertEquals(SHEET, AEItemKey.of(saw.getBehaviour(FilteringBehaviour.TYPE).getFilter()));
        // Reversing the spin flips the output side to WEST, which has no depot, so a fresh plan
        // reports missing_saw_output.
        saw.setSpeed(-64);
        assertEquals("missing_saw_output", plan(level, P, of(INGOT, 1)).statusKey());
        assertEquals(Direction.WEST, MachinePlanFactory.sawOutputDirection(level, P));
        set(level, P, level.m_8055_(P).m_61124_(SawBlock.AXIS_ALONG_FIRST_COORDINATE, true));
        // With the axis flag true and the speed still negative, the output side turns to SOUTH.
        assertEquals(Direction.SOUTH, MachinePlanFactory.sawOutputDirection(level, P));
        // Zero speed is reported as unpowered, taking precedence over any missing output.
        saw.setSpeed(0);
        assertEquals("saw_not_powered", plan(level, P, of(INGOT, 1)).statusKey());

        ServerLevel other = TestWorld.level();
        // The grinder is placed with no facing, and its horizontal facing is then set to EAST on
        // the next step.
        KineticBlockEntity grinder = machine(other, "vintageimprovements:belt_grinder", null);
        set(other, P, other.m_8055_(P).m_61124_(BlockStateProperties.f_61374_, Direction.EAST));
        plan = plan(other, P, of(INGOT, 1));
        // Facing EAST at default speed, output goes NORTH; with no depot there the only endpoint
        // is a dropped-item output.
        assertEquals(P.m_121945_(Direction.NORTH), plan.outputPos());
        assertEquals(List.of(MachineEndpoint.droppedItemOutput(P.m_121945_(Direction.NORTH))), plan.outputEndpoints());
        // Negative speed flips the side to SOUTH, and the depot placed there becomes an item
        // output endpoint with a null side.
        grinder.setSpeed(-64);
        TestWorld.depot(other, P.m_121945_(Direction.SOUTH));
        assertEquals(List.of(MachineEndpoint.itemOutput(P.m_121945_(Direction.SOUTH), null)),
                plan(other, P, of(INGOT, 1)).outputEndpoints());
        set(other, P, other.m_8055_(P).m_61124_(BlockStateProperties.f_61374_, Direction.NORTH));
        // Turned to face NORTH while still at negative speed, the grinder outputs WEST.
        assertEquals(P.m_121945_(Direction.WEST), plan(other, P, of(INGOT, 1)).outputPos());
        grinder.setSpeed(0);
        assertEquals("grinder_belt_not_powered", plan(other, P, of(INGOT, 1)).statusKey());
    }

    @Test
    void teslaCoilWorksOnlyFacingUpOverItsTarget() {
        ServerLevel level = TestWorld.level();
        TestWorld.place(level, P, "createaddition:tesla_coil", Direction.DOWN);
        // Facing DOWN is refused before any target is looked for.
        assertEquals("tesla_coil_must_face_up", plan(level, P, of(INGOT, 1)).statusKey());
        TestWorld.place(level, P, "createaddition:tesla_coil", Direction.UP);
        // The coil's target is two blocks below it; a depot there becomes its only output endpoint
        // and the plan simulates successfully.
        TestWorld.depot(level, P.m_6625_(2));
        var plan = plan(level, P, of(INGOT, 1));
        assertEquals(List.of(MachineEndpoint.itemOutput(P.m_6625_(2), null)), plan.outputEndpoints());
        assertTrue(plan.simulate());
    }

    /**
     * A basin recipe with one ingot, two water ingredients of 250 and 100, a sheet result and 200
     * of steam.
     */
    public static class Pressurizing extends BasinRecipe {
        static final ResourceLocation TYPE = new ResourceLocation("vintageimprovements", "pressurizing");

        Pressurizing() {
            // Takes the recipe type from the registry when the check on TYPE passes, otherwise
            // makes one from TYPE's string.
            super(BuiltInRegistries.f_256990_.m_7804_(TYPE) ? BuiltInRegistries.f_256990_.m_7745_(TYPE)
                            : RecipeType.m_44119_(TYPE.toString()), new ResourceLocation("kinetic", "pressurizing"),
                    List.of(Ingredient.m_43929_(KineticProviderTest.INGOT)),
                    List.of(FluidIngredient.fromFluid(WATER, 250), FluidIngredient.fromFluid(WATER, 100)),
                    List.of(new ProcessingOutput(new ItemStack(KineticProviderTest.SHEET), 1)),
                    List.of(new FluidStack(STEAM, 200)));
        }

        /**
         * One secondary fluid input: as the compressor test shows, the 250 ingredient goes to the
         * basin and the 100 ingredient to the machine itself.
         */
        public int getSecondaryFluidInputs() {
            return 1;
        }

        /**
         * With no secondary fluid results, the compressor test expects the fluid output endpoint
         * at the machine P.
         */
        public int getSecondaryFluidResults() {
            return 0;
        }
    }

    @Test
    void compressorSplitsFluidsByTheRecipeLayout() {
        ServerLevel level = TestWorld.level();
        // The recipe must be registered before planning, since the plan chooses its layout from a
        // matching recipe.
        level.m_7465_().add(new Pressurizing());
        TestWorld.place(level, P, "vintageimprovements:vacuum_chamber", null);
        // The basin sits two blocks below the vacuum chamber.
        BlockPos basin = P.m_6625_(2);
        TestWorld.place(level, basin, "create:basin", null);
        AEKey water = AEFluidKey.of(WATER);
        // Two sheets mean two crafts: 2 x 250 = 500 water for the basin and 2 x 100 = 200 for the
        // chamber, 700 in all, matching the FluidInsertAction targets checked below.
        var plan = plan(level, P, SHEET, 2, of(INGOT, 2), of(water, 700));
        assertEquals(basin, plan.outputPos());
        assertEquals(List.of(MachineEndpoint.itemOutput(basin, null), MachineEndpoint.smartFluidOutput(P)),
                plan.outputEndpoints());
        assertEquals(List.of(basin + " 500", P + " 200"), plan.actions().actions().stream()
                .filter(a -> a instanceof FluidInsertAction).map(a -> (FluidInsertAction) a)
                .map(a -> a.target() + " " + a.stack().getAmount()).toList());
        // Asking for steam instead, 2 x 200 = 400, moves the output position to the machine.
        assertEquals(P, plan(level, P, AEFluidKey.of(STEAM), 400, of(INGOT, 2), of(water, 700)).outputPos());
        // 600 water is 100 short of the 700 that two crafts need, so no recipe fits.
        assertEquals("missing_compressor_recipe", plan(level, P, SHEET, 2, of(INGOT, 2), of(water, 600)).statusKey());
    }

    @Test
    void inputsAPlannerCannotPlaceFailThePlan() {
        ServerLevel level = TestWorld.level();
        TestWorld.kinetic(level, P, "create:mechanical_press", Direction.DOWN);
        TestWorld.depot(level, P.m_6625_(2));
        // The press over a depot takes the ingot, but nothing places the extra sheet, so the plan
        // fails and its detail gives the count of unused inputs, 1.
        var plan = plan(level, P, of(INGOT, 1), of(SHEET, 1));
        assertEquals("unused_inputs", plan.statusKey());
        assertEquals("1", plan.failureDetail());
        TestWorld.place(level, P, "vintageimprovements:helve_hammer", null);
        // A helve hammer has nowhere to put fluid, so the water is left over and the plan fails
        // the same way.
        assertEquals("unused_inputs", plan(level, P, of(INGOT, 3), of(AEFluidKey.of(WATER), 100)).statusKey());
    }

    @Test
    void crushingControllerOutputsBelowOrAlongItsFacing() {
        ServerLevel level = TestWorld.level();
        // Facing DOWN, the controller outputs straight below, onto the depot placed there.
        TestWorld.place(level, P, "create:crushing_wheel_controller", Direction.DOWN);
        TestWorld.depot(level, P.m_7495_());
        var plan = plan(level, P, of(INGOT, 1));
        assertEquals(P.m_7495_(), plan.outputPos());
        assertTrue(plan.collectUnexpectedOutputs());
        // Facing NORTH, output lands one below and one north; with no depot there the plan fails
        // until one is placed.
        TestWorld.place(level, P, "create:crushing_wheel_controller", Direction.NORTH);
        assertEquals("missing_crushing_output", plan(level, P, of(INGOT, 1)).statusKey());
        TestWorld.depot(level, P.m_7495_().m_121945_(Direction.NORTH));
        assertEquals(P.m_7495_().m_121945_(Direction.NORTH), plan(level, P, of(INGOT, 1)).outputPos());
        // Facing UP finds no output spot even though depots exist below.
        TestWorld.place(level, P, "create:crushing_wheel_controller", Direction.UP);
        assertEquals("missing_crushing_output", plan(level, P, of(INGOT, 1)).statusKey());
        // A plain crushing wheel is not a controller, and the plan asks for the controller
        // instead.
        TestWorld.place(level, P, "create:crushing_wheel", null);
        assertEquals("face_crushing_controller", plan(level, P, of(INGOT, 1)).statusKey());
    }

    /**
     * Block entity whose getController always returns P, so a plan aimed at this part resolves to
     * the crucible at P.
     */
    public static class CruciblePart extends BlockEntity {
        CruciblePart(BlockPos pos, BlockState state) {
            super(null, pos, state);
        }

        public BlockPos getController() {
            return P;
        }
    }

    @Test
    void helveAndCruciblePartsLeadToTheirController() {
        ServerLevel level = TestWorld.level();
        TestWorld.place(level, P, "vintageimprovements:helve_hammer", null);
        // The helve kinetic sits two west facing EAST and the structure one north facing SOUTH;
        // both, and the block below P, normalize to the hammer at P.
        BlockPos kinetic = P.m_5484_(Direction.WEST, 2), structure = P.m_121945_(Direction.NORTH);
        TestWorld.place(level, kinetic, "vintageimprovements:helve_kinetic", Direction.EAST);
        TestWorld.place(level, structure, "vintageimprovements:helve_structure", Direction.SOUTH);
        assertEquals(P, CreateMachineIds.normalizeKineticMachinePos(level, kinetic));
        assertEquals(P, CreateMachineIds.normalizeKineticMachinePos(level, P.m_7495_()));
        assertEquals(P, plan(level, structure, of(INGOT, 1)).machinePos());

        ServerLevel other = TestWorld.level();
        TestWorld.place(other, P, "createmetallurgy:industrial_crucible", null);
        BlockPos part = P.m_121945_(Direction.EAST);
        // Attaches a CruciblePart block entity to the second crucible block east of P, so a plan
        // aimed at it resolves to P and yields both crucible outputs.
        other.m_151523_(new CruciblePart(part, TestWorld.place(other, part, "createmetallurgy:industrial_crucible", null)));
        var plan = plan(other, part, of(INGOT, 1));
        assertEquals(P, plan.machinePos());
        assertEquals(List.of(MachineEndpoint.crucibleItemOutput(P), MachineEndpoint.crucibleFluidOutput(P)),
                plan.outputEndpoints());
    }
}
