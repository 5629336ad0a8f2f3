package com.quavero.createpackage.content.recipe;

import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.kinetics.saw.CuttingRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedRecipe;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.Nullable;

/**
 * The steps of one sequenced assembly recipe, in sequence order, with its loop count and base
 * ingredient. Only DEPLOY and FILL steps consume materials.
 */
public record AssemblyPlan(List<Step> steps, int loops, Ingredient baseInput) {
    public enum StepType { DEPLOY, FILL, PRESS, CUT, OTHER }

    /** heldItem is set for DEPLOY, fluid for FILL; keepHeld is true when the deployer keeps its item. */
    public record Step(StepType type, @Nullable Ingredient heldItem, boolean keepHeld,
                       @Nullable FluidIngredient fluid) {
    }

    public static AssemblyPlan of(SequencedAssemblyRecipe recipe) {
        List<Step> steps = new ArrayList<>();
        for (SequencedRecipe<?> sequenced : recipe.getSequence()) {
            Object step = sequenced.getRecipe();
            if (step instanceof DeployerApplicationRecipe deploy) {
                steps.add(new Step(StepType.DEPLOY, deploy.getRequiredHeldItem(), deploy.shouldKeepHeldItem(), null));
            } else if (step instanceof FillingRecipe fill) {
                steps.add(new Step(StepType.FILL, null, false, fill.getRequiredFluid()));
            } else if (step instanceof PressingRecipe) {
                steps.add(new Step(StepType.PRESS, null, false, null));
            } else if (step instanceof CuttingRecipe) {
                steps.add(new Step(StepType.CUT, null, false, null));
            } else {
                steps.add(new Step(StepType.OTHER, null, false, null));
            }
        }
        // A recipe runs its sequence at least once.
        return new AssemblyPlan(List.copyOf(steps), Math.max(1, recipe.getLoops()), recipe.getIngredient());
    }

    public List<Step> consumingSteps() {
        return steps.stream().filter(s -> s.type() == StepType.DEPLOY || s.type() == StepType.FILL).toList();
    }
}
