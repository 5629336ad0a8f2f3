// Stand-in for Create: only the members this project calls.
package com.simibubi.create.content.processing.recipe;

import com.simibubi.create.foundation.fluid.FluidIngredient;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.fluids.FluidStack;

public abstract class ProcessingRecipe<T extends Container> implements Recipe<T> {
	private final RecipeType<?> type;
	private final ResourceLocation id;
	private final NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
	private final List<FluidIngredient> fluidIngredients;
	private final List<ProcessingOutput> results;
	private final List<FluidStack> fluidResults;

	/**
	 * Takes the item and fluid ingredient and result lists directly, whereas Create's constructor
	 * takes a params object that also carries a processing duration and a required heat, neither
	 * of which this stub holds.
	 */
	protected ProcessingRecipe(RecipeType<?> type, ResourceLocation id, List<Ingredient> ingredients,
		List<FluidIngredient> fluidIngredients, List<ProcessingOutput> results, List<FluidStack> fluidResults) {
		this.type = type;
		this.id = id;
		this.ingredients.addAll(ingredients);
		this.fluidIngredients = fluidIngredients;
		this.results = results;
		this.fluidResults = fluidResults;
	}

	@Override
	public NonNullList<Ingredient> m_7527_() {
		return ingredients;
	}

	public List<FluidIngredient> getFluidIngredients() {
		return fluidIngredients;
	}

	public List<ProcessingOutput> getRollableResults() {
		return results;
	}

	public List<FluidStack> getFluidResults() {
		return fluidResults;
	}

	@Override
	public ResourceLocation m_6423_() {
		return id;
	}

	@Override
	public ItemStack m_8043_(RegistryAccess access) {
		return results.isEmpty() ? ItemStack.f_41583_ : results.get(0).getStack();
	}

	@Override
	public RecipeType<?> m_6671_() {
		return type;
	}
}
