// Stand-in for Create: only the members this project calls.
package com.simibubi.create.content.kinetics.saw;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.Ingredient;

public class CuttingRecipe extends ProcessingRecipe<Container> {
	public CuttingRecipe(ResourceLocation id, Ingredient ingredient, ProcessingOutput result) {
		super(AllRecipeTypes.CUTTING.getType(), id, List.of(ingredient), List.of(), List.of(result), List.of());
	}
}
