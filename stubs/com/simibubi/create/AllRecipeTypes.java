// Stand-in for Create: only the members this project calls. Generic per type so getType() keeps the recipe class.
package com.simibubi.create;

import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.kinetics.saw.CuttingRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Unlike Create's enum, each constant here is a generic instance, so getType needs no cast.
 */
public final class AllRecipeTypes<T extends Recipe<?>> {
	public static final AllRecipeTypes<SequencedAssemblyRecipe> SEQUENCED_ASSEMBLY = new AllRecipeTypes<>("sequenced_assembly");
	public static final AllRecipeTypes<PressingRecipe> PRESSING = new AllRecipeTypes<>("pressing");
	public static final AllRecipeTypes<CuttingRecipe> CUTTING = new AllRecipeTypes<>("cutting");
	public static final AllRecipeTypes<DeployerApplicationRecipe> DEPLOYING = new AllRecipeTypes<>("deploying");
	public static final AllRecipeTypes<FillingRecipe> FILLING = new AllRecipeTypes<>("filling");
	private final RecipeType<T> type;

	private AllRecipeTypes(String id) {
		type = RecipeType.m_44119_("create:" + id);
	}

	public RecipeType<T> getType() {
		return type;
	}
}
