// Stand-in for Create: only the members this project calls. Built in code: base ingredient, transitional item, loops, result and the step recipes in order.
package com.simibubi.create.content.processing.sequenced;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Takes a single result stack and the step recipes directly in its constructor, whereas Create's
 * recipe is filled in by its serializer and draws its result from a pool of chanced outputs.
 */
public class SequencedAssemblyRecipe implements Recipe<Container> {
	private final ResourceLocation id;
	private final Ingredient ingredient;
	private final ItemStack transitionalItem;
	private final int loops;
	private final ItemStack result;
	private final List<SequencedRecipe<?>> sequence = new ArrayList<>();

	public SequencedAssemblyRecipe(ResourceLocation id, Ingredient ingredient, ItemStack transitionalItem, int loops,
		ItemStack result, ProcessingRecipe<?>... steps) {
		this.id = id;
		this.ingredient = ingredient;
		this.transitionalItem = transitionalItem;
		this.loops = loops;
		this.result = result;
		for (ProcessingRecipe<?> step : steps)
			sequence.add(new SequencedRecipe<>(step));
	}

	public Ingredient getIngredient() {
		return ingredient;
	}

	public ItemStack getTransitionalItem() {
		return transitionalItem.m_41777_();
	}

	public int getLoops() {
		return loops;
	}

	public List<SequencedRecipe<?>> getSequence() {
		return sequence;
	}

	@Override
	public ItemStack m_8043_(RegistryAccess access) {
		return result.m_41777_();
	}

	@Override
	public ResourceLocation m_6423_() {
		return id;
	}

	@Override
	public RecipeType<?> m_6671_() {
		return AllRecipeTypes.SEQUENCED_ASSEMBLY.getType();
	}
}
