// Stand-in for Create: only the members this project calls.
package com.simibubi.create.content.processing.sequenced;

import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

public class SequencedRecipe<T extends ProcessingRecipe<?>> {
	private final T recipe;

	public SequencedRecipe(T recipe) {
		this.recipe = recipe;
	}

	public T getRecipe() {
		return recipe;
	}
}
