/*
 * Builds the test world shared by the distributor and crafting tests: four positions along x, a
 * depot at each end at y 0 and a downward deployer and a spout at y 1 between them. Each instance
 * gets its own level with the widget recipe registered, and the static helpers build stacks,
 * encoded processing patterns, the per-input counters a crafting machine receives, and part stacks
 * tagged as mid-assembly.
 */
package com.quavero.createpackage.distributor;

import appeng.api.crafting.*;
import appeng.api.stacks.*;
import com.quavero.createpackage.TestWorld;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.foundation.fluid.FluidIngredient;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.ItemStackHandler;

/** A depot corridor (input depot, deployer, spout, output depot) and a widget recipe along it. */
public final class Corridor {
    public static final Item PLATE = TestWorld.item("dist:plate"), PART = TestWorld.item("dist:part"),
            BOLT = TestWorld.item("dist:bolt"), WIDGET = TestWorld.item("dist:widget");
    public static final Fluid OIL = TestWorld.fluid("dist:oil");
    /**
     * Each Corridor registers its recipe under this id; the matcher test adds further recipes
     * under other ids next to it.
     */
    public static final ResourceLocation RECIPE = new ResourceLocation("dist:widget");
    public static final BlockPos IN = new BlockPos(1, 0, 0), DEPLOYER = new BlockPos(2, 1, 0),
            SPOUT = new BlockPos(3, 1, 0), OUT = new BlockPos(4, 0, 0);
    /**
     * The full route in processing order; tests drop or reorder its entries to get routes the
     * planner refuses.
     */
    public static final List<BlockPos> ROUTE = List.of(IN, DEPLOYER, SPOUT, OUT);

    public final ServerLevel level = TestWorld.level();
    public final ItemStackHandler in = TestWorld.depot(level, IN), out = TestWorld.depot(level, OUT),
            deployer = TestWorld.kinetic(level, DEPLOYER, "create:deployer", Direction.DOWN);
    public final IFluidHandler spout = TestWorld.spout(level, SPOUT);

    /**
     * The loop count sets how many times each step runs; keepHeld decides whether the deployer
     * keeps its bolt or uses it up each loop.
     */
    public Corridor(int loops, boolean keepHeld) {
        level.m_7465_().add(recipe(RECIPE, loops, keepHeld));
    }

    /**
     * A plate becomes a part, then every loop has a deployer apply a bolt to the part and a spout
     * fill it with 100 mB of oil, and after the last loop a widget comes out.
     */
    public static SequencedAssemblyRecipe recipe(ResourceLocation id, int loops, boolean keepHeld) {
        Ingredient part = Ingredient.m_43929_(PART);
        ProcessingOutput step = new ProcessingOutput(new ItemStack(PART), 1);
        return new SequencedAssemblyRecipe(id, Ingredient.m_43929_(PLATE), new ItemStack(PART), loops,
                new ItemStack(WIDGET),
                new DeployerApplicationRecipe(id, part, Ingredient.m_43929_(BOLT), keepHeld, step),
                new FillingRecipe(id, part, FluidIngredient.fromFluid(OIL, 100), step));
    }

    public static GenericStack stack(Item item, long n) {
        return new GenericStack(AEItemKey.of(item), n);
    }

    public static GenericStack oil(long mb) {
        return new GenericStack(AEFluidKey.of(OIL), mb);
    }

    public static ItemStack encoded(GenericStack output, GenericStack... inputs) {
        // A processing pattern whose only output is the given stack.
        return PatternDetailsHelper.encodeProcessingPattern(inputs, new GenericStack[] {output});
    }

    public IPatternDetails pattern(GenericStack output, GenericStack... inputs) {
        return PatternDetailsHelper.decodePattern(encoded(output, inputs), level);
    }

    /** What AE2 hands a crafting machine: one counter per pattern input. */
    public static KeyCounter[] inputs(IPatternDetails details) {
        var inputs = details.getInputs();
        KeyCounter[] counters = new KeyCounter[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            // Only the first possible input of each pattern input is used, scaled by its
            // multiplier.
            GenericStack s = inputs[i].getPossibleInputs()[0];
            counters[i] = new KeyCounter();
            counters[i].add(s.what(), s.amount() * inputs[i].getMultiplier());
        }
        return counters;
    }

    /**
     * A part stack carrying a SequencedAssembly tag with the recipe id, standing for an item that
     * is still part way through that recipe.
     */
    public static ItemStack transitional(ResourceLocation recipe) {
        ItemStack stack = new ItemStack(PART);
        CompoundTag data = new CompoundTag();
        data.m_128359_("id", recipe.toString());
        stack.m_41784_().m_128365_("SequencedAssembly", data);
        return stack;
    }
}
