// Stand-in for Create: only the members this project calls. A fluid plus a required amount; matching ignores the amount.
package com.simibubi.create.foundation.fluid;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

public class FluidIngredient implements Predicate<FluidStack> {
	private final FluidStack fluid;

	private FluidIngredient(FluidStack fluid) {
		this.fluid = fluid;
	}

	public static FluidIngredient fromFluid(Fluid fluid, int amount) {
		return new FluidIngredient(new FluidStack(fluid, amount));
	}

	public static FluidIngredient fromFluidStack(FluidStack stack) {
		return new FluidIngredient(stack.copy());
	}

	@Override
	public boolean test(FluidStack stack) {
		return stack != null && !stack.isEmpty() && stack.isFluidEqual(fluid);
	}

	public List<FluidStack> getMatchingFluidStacks() {
		return List.of(fluid.copy());
	}

	public int getRequiredAmount() {
		return fluid.getAmount();
	}
}
