// Stand-in for Create: only the members this project calls. Real tanks behind one fluid handler.
package com.simibubi.create.foundation.blockEntity.behaviour.fluid;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.common.util.LazyOptional;

public class SmartFluidTankBehaviour extends BlockEntityBehaviour {
	public static final BehaviourType<SmartFluidTankBehaviour> TYPE = new BehaviourType<>(), INPUT = new BehaviourType<>(),
		OUTPUT = new BehaviourType<>();
	private final BehaviourType<SmartFluidTankBehaviour> type;
	private final FluidTank[] tanks;
	private final IFluidHandler handler = new Handler();

	/**
	 * Ignores enforceVariety, so two tanks may hold one fluid, while in Create it keeps each fluid
	 * to one tank.
	 */
	public SmartFluidTankBehaviour(BehaviourType<SmartFluidTankBehaviour> type, SmartBlockEntity be, int tanks,
		int tankCapacity, boolean enforceVariety) {
		super(be);
		this.type = type;
		this.tanks = new FluidTank[tanks];
		for (int i = 0; i < tanks; i++)
			this.tanks[i] = new FluidTank(tankCapacity);
	}

	@Override
	public BehaviourType<?> getType() {
		return type;
	}

	public LazyOptional<IFluidHandler> getCapability() {
		return LazyOptional.of(() -> handler);
	}

	private class Handler implements IFluidHandler {
		public int getTanks() {
			return tanks.length;
		}

		public FluidStack getFluidInTank(int tank) {
			return tanks[tank].getFluid();
		}

		public int getTankCapacity(int tank) {
			return tanks[tank].getCapacity();
		}

		public boolean isFluidValid(int tank, FluidStack stack) {
			return tanks[tank].isFluidValid(stack);
		}

		public int fill(FluidStack resource, FluidAction action) {
			FluidStack left = resource.copy();
			for (int pass = 0; pass < 2; pass++)
				for (FluidTank tank : tanks)
					if (!left.isEmpty() && (pass == 1 || !tank.isEmpty()))
						left.shrink(tank.fill(left, action));
			return resource.getAmount() - left.getAmount();
		}

		public FluidStack drain(FluidStack resource, FluidAction action) {
			// Stops at the first tank that gives any fluid, while Create's combined handler keeps
			// draining later tanks until the request is met.
			for (FluidTank tank : tanks) {
				FluidStack drained = tank.drain(resource, action);
				if (!drained.isEmpty())
					return drained;
			}
			return FluidStack.EMPTY;
		}

		public FluidStack drain(int maxDrain, FluidAction action) {
			for (FluidTank tank : tanks) {
				FluidStack drained = tank.drain(maxDrain, action);
				if (!drained.isEmpty())
					return drained;
			}
			return FluidStack.EMPTY;
		}
	}
}
