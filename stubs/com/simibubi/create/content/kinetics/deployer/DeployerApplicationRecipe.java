// Stand-in for Create: only the members this project calls.
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.Ingredient;

public class DeployerApplicationRecipe extends ProcessingRecipe<Container> {
	private final boolean keepHeldItem;

	public DeployerApplicationRecipe(ResourceLocation id, Ingredient base, Ingredient held, boolean keepHeldItem,
		ProcessingOutput result) {
		super(AllRecipeTypes.DEPLOYING.getType(), id, List.of(base, held), List.of(), List.of(result), List.of());
		this.keepHeldItem = keepHeldItem;
	}

	public Ingredient getRequiredHeldItem() {
		return m_7527_().get(1);
	}

	public boolean shouldKeepHeldItem() {
		return keepHeldItem;
	}
}
