// Stand-in for Create: only the members this project calls.
package com.simibubi.create.content.processing.basin;

import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.foundation.fluid.FluidIngredient;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.fluids.FluidStack;

public class BasinRecipe extends ProcessingRecipe<Container> {
	public BasinRecipe(RecipeType<?> type, ResourceLocation id, List<Ingredient> ingredients,
		List<FluidIngredient> fluidIngredients, List<ProcessingOutput> results, List<FluidStack> fluidResults) {
		super(type, id, ingredients, fluidIngredients, results, fluidResults);
	}
}
