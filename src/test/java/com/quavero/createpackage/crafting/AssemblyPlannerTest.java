/*
 * Checks how the assembly planner turns a decoded pattern plus a linked route into a plan, using a
 * Corridor test world for each case. The helpers encode a pattern, wrap the level's grid in a
 * NetworkIO and hand both to AssemblyPlanner.create. The plan's status key, refill list, simulate
 * and execute results are then compared with what the corridor's depots, deployer, spout and grid
 * hold. One test also asks AssemblyRecipeMatcher which sequenced recipes could yield a widget from
 * given items and fluids.
 */
package com.quavero.createpackage.crafting;

import static com.quavero.createpackage.distributor.Corridor.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.*;
import appeng.me.Grid;
import com.quavero.createpackage.TestWorld;
import com.quavero.createpackage.content.crafting.*;
import com.quavero.createpackage.content.recipe.AssemblyRecipeMatcher;
import com.quavero.createpackage.distributor.Corridor;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

class AssemblyPlannerTest {
    /**
     * Builds the plan the way a crafting push would: the pattern's inputs are turned into one
     * counter per input, and the level's grid is reached through a NetworkIO with an empty action
     * source.
     */
    private static AssemblyPlanner.Plan plan(Corridor c, List<BlockPos> route, GenericStack output, GenericStack... in) {
        IPatternDetails details = c.pattern(output, in);
        return AssemblyPlanner.create(c.level, new NetworkIO(Grid.of(c.level), IActionSource.empty()), details,
                inputs(details), route);
    }

    /**
     * Shorthand for refusal checks: the output is always one widget, so only the inputs and the
     * route vary between cases.
     */
    private static String status(Corridor c, List<BlockPos> route, GenericStack... in) {
        return plan(c, route, stack(WIDGET, 1), in).statusKey();
    }

    /**
     * Returns candidate recipe ids in the order the matcher gives them, so the assertions also fix
     * that order.
     */
    private static List<String> ids(ServerLevel level, List<ItemStack> items, FluidStack... fluids) {
        return AssemblyRecipeMatcher.findCandidates(level, new ItemStack(WIDGET), items, List.of(fluids)).stream()
                .map(m -> m.id().toString()).toList();
    }

    /**
     * Three recipes all turn a plate into a widget: kept has a deployer step taking a bolt and a
     * spout step taking oil, bare has no steps, and used has one deployer step that needs a
     * widget, which is never offered.
     */
    @Test
    void matcherKeepsTheBestScoreAndReturnsTies() {
        ServerLevel level = TestWorld.level();
        level.m_7465_().add(Corridor.recipe(new ResourceLocation("dist:kept"), 1, true));
        level.m_7465_().add(new SequencedAssemblyRecipe(new ResourceLocation("dist:bare"), Ingredient.m_43929_(PLATE),
                new ItemStack(PART), 1, new ItemStack(WIDGET)));
        ResourceLocation used = new ResourceLocation("dist:used");
        level.m_7465_().add(new SequencedAssemblyRecipe(used, Ingredient.m_43929_(PLATE), new ItemStack(PART), 1,
                new ItemStack(WIDGET), new DeployerApplicationRecipe(used, Ingredient.m_43929_(PART),
                        Ingredient.m_43929_(WIDGET), false, new ProcessingOutput(new ItemStack(PART), 1))));
        List<ItemStack> plate = List.of(new ItemStack(PLATE)), withBolt = List.of(new ItemStack(PLATE), new ItemStack(BOLT));

        // With the plate alone, kept and bare both come back, kept first; used never appears in
        // any case.
        assertEquals(List.of("dist:kept", "dist:bare"), ids(level, plate));
        // Once a bolt and oil are offered, only kept, which uses both, is returned.
        assertEquals(List.of("dist:kept"), ids(level, withBolt, new FluidStack(OIL, 100)));
        // With water in place of oil, kept's filling step no longer fits and only bare is left.
        assertEquals(List.of("dist:bare"), ids(level, withBolt, new FluidStack(TestWorld.fluid("dist:water"), 100)));
    }

    /**
     * Three loops with the tool not kept, so every loop uses one bolt and 100 mB of oil.
     */
    @Test
    void consumedItemsAndFluidsAreSuppliedPerLoopCountingWhatMachinesHold() {
        Corridor c = new Corridor(3, false);
        // The deployer already holds 1 bolt and the spout 100 mB, which the planner must count
        // toward the totals.
        c.deployer.setStackInSlot(0, new ItemStack(BOLT));
        c.spout.fill(new FluidStack(OIL, 100), IFluidHandler.FluidAction.EXECUTE);
        AssemblyPlanner.Plan plan = plan(c, ROUTE, stack(WIDGET, 1), stack(PLATE, 1), stack(BOLT, 2), oil(200));
        // The refill list holds the totals for three loops, not the amounts supplied: 2 supplied
        // bolts plus 1 held gives 3, and 200 mB plus 100 held gives 300.
        assertEquals(List.of(stack(PLATE, 1), stack(BOLT, 3), oil(300)), plan.refillInputs());
        assertTrue(plan.simulate());
        assertTrue(plan.execute().success());
        assertEquals(3, c.deployer.getStackInSlot(0).m_41613_());
        assertEquals(300, c.spout.getFluidInTank(0).getAmount());

        // With nothing held, 2 bolts fall short of the 3 needed and 200 mB falls short of the 300
        // needed, each with its own status.
        Corridor empty = new Corridor(3, false);
        assertEquals("missing_deployer_item", status(empty, ROUTE, stack(PLATE, 1), stack(BOLT, 2), oil(300)));
        assertEquals("missing_spout_fluid", status(empty, ROUTE, stack(PLATE, 1), stack(BOLT, 3), oil(200)));
    }

    /**
     * With keepHeld set, the deployer's bolt is not used up, so it is left out of the refill list
     * and only one goes into the deployer.
     */
    @Test
    void keptToolGoesOnceFromThePatternOrTheNetworkAndSparesReturn() {
        Corridor c = new Corridor(3, true);
        AssemblyPlanner.Plan plan = plan(c, ROUTE, stack(WIDGET, 1), stack(PLATE, 1), stack(BOLT, 3), oil(300));
        assertEquals(List.of(stack(PLATE, 1), oil(300)), plan.refillInputs());
        assertTrue(plan.execute().success());
        assertEquals(1, c.deployer.getStackInSlot(0).m_41613_());
        // Of the 3 bolts the pattern supplied, 1 went to the deployer and the other 2 were
        // inserted into the grid.
        assertEquals(2, Grid.of(c.level).getCachedInventory().get(AEItemKey.of(BOLT)));

        // Here the pattern carries no bolt, so the planner takes one from the grid's 5, leaving 4.
        Corridor net = new Corridor(3, true);
        Grid.of(net.level).insert(AEItemKey.of(BOLT), 5, Actionable.MODULATE, IActionSource.empty());
        assertTrue(plan(net, ROUTE, stack(WIDGET, 1), stack(PLATE, 1), oil(300)).execute().success());
        assertEquals(1, net.deployer.getStackInSlot(0).m_41613_());
        assertEquals(4, Grid.of(net.level).getCachedInventory().get(AEItemKey.of(BOLT)));
    }

    /**
     * One loop with the tool kept; each call checks one reason a plan is refused and the status
     * key it reports.
     */
    @Test
    void plansThatCannotWorkAreRefusedWithTheirStatus() {
        Corridor c = new Corridor(1, true);
        GenericStack plate = stack(PLATE, 1), oil = oil(100);
        assertEquals("missing_deployer_item", status(c, ROUTE, plate, oil));
        c.deployer.setStackInSlot(0, new ItemStack(BOLT));
        // The deployer now holds a bolt, so no further case stops at the missing item; asking for
        // a part as output finds no recipe.
        assertEquals("no_matching_recipe", plan(c, ROUTE, stack(PART, 1), plate).statusKey());
        // The routes differ only in which corridor positions they list, and each drops or reorders
        // one role.
        assertEquals("missing_io", status(c, List.of(DEPLOYER, SPOUT), plate, oil));
        assertEquals("same_io", status(c, List.of(IN, DEPLOYER, SPOUT), plate, oil));
        assertEquals("missing_deployer", status(c, List.of(IN, SPOUT, OUT), plate, oil));
        assertEquals("missing_spout", status(c, List.of(IN, DEPLOYER, OUT), plate, oil));
        assertEquals("missing_spout_fluid", status(c, ROUTE, plate));
        // A NetworkIO with no grid and no input counters leaves the plan without its plate.
        assertEquals("missing_base", AssemblyPlanner.create(c.level, new NetworkIO(null, IActionSource.empty()),
                c.pattern(stack(WIDGET, 1), plate), new KeyCounter[0], ROUTE).statusKey());
        // An extra part that no recipe step takes is reported as unused, with "1" as the detail.
        AssemblyPlanner.Plan unused = plan(c, ROUTE, stack(WIDGET, 1), plate, oil, stack(PART, 1));
        assertEquals(List.of("unused_inputs", "1"), List.of(unused.statusKey(), unused.failureDetail()));
        // A widget already sitting on the input depot makes the dry run fail, and the detail names
        // the input depot by its coordinates 1, 0, 0.
        c.in.setStackInSlot(0, new ItemStack(WIDGET));
        AssemblyPlanner.Plan refused = plan(c, ROUTE, stack(WIDGET, 1), plate, oil);
        assertEquals(List.of("simulate_failed", "input 1, 0, 0"), List.of(refused.statusKey(), refused.failureDetail()));
        // Executing a refused plan reports a failed index of -1.
        assertEquals(-1, refused.execute().failedIndex());
    }
}
