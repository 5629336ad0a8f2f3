/*
 * Loads every sequenced assembly recipe in the level. It keeps those whose output passes
 * ItemStack.m_150942_ against the pattern's primary output and whose base ingredient accepts one
 * of the pattern inputs. Each kept recipe is then scored on the deploy and fill steps from
 * AssemblyPlan.of(recipe).consumingSteps() that the pattern's items and fluids satisfy. A recipe
 * with a required step the pattern cannot supply scores -1 and is dropped. findCandidates returns
 * the top scorer alone, or every recipe tied at the top score.
 */
package com.quavero.createpackage.content.recipe;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.FluidStack;

/**
 * Finds Create sequenced assembly recipes that match a pattern's output, inputs and fluids.
 */
public final class AssemblyRecipeMatcher {
    public record Match(ResourceLocation id, SequencedAssemblyRecipe recipe) {
    }

    public static List<Match> findCandidates(
        final Level level,
        final ItemStack primaryOutput,
        final List<ItemStack> patternInputs
    ) {
        // With no fluids, every fill step is neutral, so this overload ranks recipes on deployed
        // items alone.
        return findCandidates(level, primaryOutput, patternInputs, List.of());
    }

    /**
     * Returns the single best-scoring recipe, or all recipes sharing the best score when tied.
     */
    public static List<Match> findCandidates(
        final Level level,
        final ItemStack primaryOutput,
        final List<ItemStack> patternInputs,
        final List<FluidStack> patternFluids
    ) {
        final var result = new ArrayList<Match>();
        // An m_41619_ output returns an empty mutable list.
        if (primaryOutput.m_41619_()) {
            return result;
        }

        final var all = level.m_7465_().m_44013_(AllRecipeTypes.SEQUENCED_ASSEMBLY.getType());
        Match best = null;
        // Starts below any reachable score, so the first non-negative score always becomes best.
        var bestScore = Integer.MIN_VALUE;
        var tie = false;

        for (final var recipe : all) {
            final var out = recipe.m_8043_(level.m_9598_());
            if (!ItemStack.m_150942_(out, primaryOutput)) {
                continue;
            }
            // An empty input list skips the base-ingredient check instead of rejecting every
            // recipe.
            if (!patternInputs.isEmpty() && !baseInputMatches(recipe, patternInputs)) {
                continue;
            }

            final var score = scoreRecipe(recipe, patternInputs, patternFluids);
            if (score < 0) {
                continue;
            }

            // A higher score discards earlier ties: scores 2, 2, 4 end with only the recipe
            // scoring 4, while 4, 2, 4 end with both recipes scoring 4.
            if (score > bestScore) {
                bestScore = score;
                best = new Match(recipe.m_6423_(), recipe);
                tie = false;
                result.clear();
                result.add(best);
            } else if (score == bestScore) {
                tie = true;
                result.add(new Match(recipe.m_6423_(), recipe));
            }
        }

        // Without a tie, result holds only best, returned here as an immutable single-element
        // list; tied results stay in the ArrayList.
        if (!tie && best != null) {
            return List.of(best);
        }
        return result;
    }

    private static boolean baseInputMatches(final SequencedAssemblyRecipe recipe, final List<ItemStack> patternInputs) {
        // One pattern input matching the base ingredient is enough.
        final var base = recipe.getIngredient();
        for (final var input : patternInputs) {
            if (base.test(input)) {
                return true;
            }
        }
        return false;
    }

    private static int scoreRecipe(
        final SequencedAssemblyRecipe recipe,
        final List<ItemStack> patternInputs,
        final List<FluidStack> patternFluids
    ) {
        final var plan = AssemblyPlan.of(recipe);
        var score = 0;
        for (final var step : plan.consumingSteps()) {
            switch (step.type()) {
                case DEPLOY -> {
                    // A deploy step without a held item neither scores nor disqualifies.
                    if (step.heldItem() == null) {
                        continue;
                    }
                    // Each satisfied step adds 2, so two matched deploys and one matched fill
                    // score 6. An unmatched held item drops the recipe only when keepHeld is
                    // false.
                    if (matchesItem(step.heldItem(), patternInputs)) {
                        score += 2;
                    } else if (!step.keepHeld()) {
                        return -1;
                    }
                }
                case FILL -> {
                    if (step.fluid() == null) {
                        continue;
                    }
                    // Once any fluid is passed, each fill step must match one of them or the
                    // recipe is dropped.
                    if (matchesFluid(step.fluid(), patternFluids)) {
                        score += 2;
                    } else if (patternFluids.isEmpty()) {
                        // With no fluids passed, the step neither scores nor rules the recipe out.
                    } else {
                        return -1;
                    }
                }
                // Other step types leave the score unchanged.
                default -> {
                }
            }
        }
        return score;
    }

    private static boolean matchesItem(final Ingredient ingredient, final List<ItemStack> patternInputs) {
        for (final var input : patternInputs) {
            if (ingredient.test(input)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesFluid(final FluidIngredient ingredient, final List<FluidStack> patternFluids) {
        for (final var fluid : patternFluids) {
            if (ingredient.test(fluid)) {
                return true;
            }
        }
        return false;
    }

    private AssemblyRecipeMatcher() {
    }
}
