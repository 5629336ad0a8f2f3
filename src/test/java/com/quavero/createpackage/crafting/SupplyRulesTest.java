/*
 * Tests the supply layer beneath the planner: ActionList running SupplyActions and undoing them,
 * the stock SupplyActions against a corridor and grid, NetworkIO without a grid, and
 * FailureDiagnostics saved to NBT. A scripted action that writes every call into a shared log lets
 * the first test check the exact order of dry runs, real runs and undos.
 */
package com.quavero.createpackage.crafting;

import static com.quavero.createpackage.distributor.Corridor.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.*;
import appeng.me.Grid;
import com.quavero.createpackage.content.crafting.*;
import com.quavero.createpackage.distributor.Corridor;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;

class SupplyRulesTest {
    /**
     * Each call to perform appends "sim" or "run" plus the name and returns works; compensate
     * appends "undo" and throws when undo is null, so a stuck undo can be modelled.
     */
    private static SupplyAction action(String name, boolean works, SupplyAction.CompensationResult undo, List<String> log) {
        return new SupplyAction() {
            public boolean perform(boolean simulate) {
                log.add((simulate ? "sim " : "run ") + name);
                return works;
            }

            public CompensationResult compensate() {
                log.add("undo " + name);
                if (undo == null) throw new IllegalStateException("stuck");
                return undo;
            }

            public String describe() {
                return name;
            }
        };
    }

    @Test
    void actionListUndoesEveryAttemptedActionNewestFirstAndReportsWhatStuck() {
        List<String> log = new ArrayList<>();
        ActionList list = new ActionList(List.of(action("a", true, SupplyAction.CompensationResult.complete(), log),
                action("b", true, null, log), action("c", false, SupplyAction.CompensationResult.failed("left"), log),
                action("d", true, null, log)));
        // The dry run stops at c, so the log holds only three "sim" entries.
        assertFalse(list.simulate());
        ActionList.Result result = list.execute();
        // After c fails, the undos run newest first and include c itself, the action that failed.
        assertEquals(List.of("sim a", "sim b", "sim c", "run a", "run b", "run c", "undo c", "undo b", "undo a"), log);
        assertEquals(List.of(2, false, "c"), List.of(result.failedIndex(), result.success(), result.failedAction()));
        // Only undos that did not complete are listed, newest first: c's returned result with
        // reason "left", and b's exception given as its simple class name and message; a undid
        // completely and is absent.
        assertEquals(List.of(new ActionList.CompensationFailure(2, "c", "left"),
                new ActionList.CompensationFailure(1, "b", "IllegalStateException: stuck")), result.compensationFailures());
    }

    @Test
    void supplyActionsTakeBackWhatTheyMovedWhenALaterOneFails() {
        // The grid starts with 5 bolts and the input depot with 60 plates, so a full undo must
        // give back exactly these amounts.
        Corridor c = new Corridor(1, false);
        Grid grid = Grid.of(c.level);
        NetworkIO network = new NetworkIO(grid, IActionSource.empty());
        grid.insert(AEItemKey.of(BOLT), 5, Actionable.MODULATE, IActionSource.empty());
        c.in.setStackInSlot(0, new ItemStack(PLATE, 60));
        // The first three actions move bolts and oil; the fourth cannot place 10 more plates on
        // the input depot, so the three before it must be undone.
        ActionList list = new ActionList(List.of(
                SupplyActions.networkItemToTarget(c.level, network, DEPLOYER, AEItemKey.of(BOLT), new ItemStack(BOLT, 3)),
                SupplyActions.returnToNetwork(network, oil(50)),
                SupplyActions.insertFluid(c.level, SPOUT, new FluidStack(OIL, 300)),
                SupplyActions.insertItem(c.level, IN, new ItemStack(PLATE, 10))));
        ActionList.Result result = list.execute();
        assertEquals(3, result.failedIndex());
        assertTrue(result.fullyCompensated());
        // The plate count is unchanged, the deployer and spout are empty again, the 3 bolts are
        // back in the grid and the 50 mB of oil returned to the grid has been taken out again.
        assertEquals(60, c.in.getStackInSlot(0).m_41613_());
        assertTrue(c.deployer.getStackInSlot(0).m_41619_());
        assertTrue(c.spout.getFluidInTank(0).isEmpty());
        assertEquals(5, grid.getCachedInventory().get(AEItemKey.of(BOLT)));
        assertEquals(0, grid.getCachedInventory().get(AEFluidKey.of(OIL)));
    }

    @Test
    void networkIoWithoutAGridMovesAndFindsNothing() {
        // A NetworkIO with a null grid reports 0 moved both ways and finds no item.
        NetworkIO none = new NetworkIO(null, IActionSource.empty());
        assertEquals(0, none.insert(AEItemKey.of(BOLT), 5, Actionable.MODULATE));
        assertEquals(0, none.extract(AEItemKey.of(BOLT), 5, Actionable.MODULATE));
        assertNull(none.findItem(Ingredient.m_43929_(BOLT), 1));
    }

    @Test
    void failureDiagnosticsSurviveNbtAndAnEmptyTagClearsThem() {
        // Reading must replace every field: the target starts with different data, and after
        // reading it must equal the saved one.
        FailureDiagnostics saved = new FailureDiagnostics();
        saved.remember("missing_spout", "spout", ROUTE, 2);
        CompoundTag tag = new CompoundTag();
        saved.write(tag);
        FailureDiagnostics read = new FailureDiagnostics();
        read.remember("same_io", "old", List.of(OUT), 7);
        read.read(tag);
        assertEquals(saved, read);
        // The third tooltip line is the route line; the index 2 that was remembered is shown as 3.
        MutableComponent route = (MutableComponent) read.tooltipLines("p").get(2);
        assertEquals(List.of("p.failure_route", 3), List.of(route.getKey(), route.getArgs()[0]));
        // Reading an empty tag leaves no diagnostics at all rather than keeping the old ones.
        read.read(new CompoundTag());
        assertFalse(read.hasData());
    }
}
