// Stand-in for Create: only the members this project calls.
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.Ingredient;

public class PressingRecipe extends ProcessingRecipe<Container> {
	public PressingRecipe(ResourceLocation id, Ingredient ingredient, ProcessingOutput result) {
		super(AllRecipeTypes.PRESSING.getType(), id, List.of(ingredient), List.of(), List.of(result), List.of());
	}
}
