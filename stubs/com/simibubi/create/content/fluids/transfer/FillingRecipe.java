// Stand-in for Create: only the members this project calls.
package com.simibubi.create.content.fluids.transfer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.foundation.fluid.FluidIngredient;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.Ingredient;

public class FillingRecipe extends ProcessingRecipe<Container> {
	public FillingRecipe(ResourceLocation id, Ingredient base, FluidIngredient fluid, ProcessingOutput result) {
		super(AllRecipeTypes.FILLING.getType(), id, List.of(base), List.of(fluid), List.of(result), List.of());
	}

	public FluidIngredient getRequiredFluid() {
		return getFluidIngredients().get(0);
	}
}
