// Stand-in for Forge: only the members this project calls. (one real tank: fill/drain with simulate)
package net.minecraftforge.fluids.capability.templates;

import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

public class FluidTank implements IFluidHandler {
    protected FluidStack fluid = FluidStack.EMPTY;
    protected int capacity;

    public FluidTank(int capacity) { this.capacity = capacity; }

    public FluidStack getFluid() { return fluid; }

    public int getCapacity() { return capacity; }

    public int getTanks() { return 1; }

    public FluidStack getFluidInTank(int tank) { return fluid; }

    public int getTankCapacity(int tank) { return capacity; }

    public boolean isFluidValid(FluidStack stack) { return true; }

    public boolean isFluidValid(int tank, FluidStack stack) { return isFluidValid(stack); }

    public boolean isEmpty() { return fluid.isEmpty(); }

    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !isFluidValid(resource) || (!fluid.isEmpty() && !fluid.isFluidEqual(resource))) return 0;
        int filled = Math.min(capacity - fluid.getAmount(), resource.getAmount());
        if (filled > 0 && action.execute()) {
            // A new stack replaces the held one; Forge grows a non-empty held stack in place,
            // which earlier getFluid results would see.
            fluid = new FluidStack(resource, fluid.getAmount() + filled);
            onContentsChanged();
        }
        return filled;
    }

    public FluidStack drain(FluidStack resource, FluidAction action) {
        return resource.isEmpty() || !resource.isFluidEqual(fluid) ? FluidStack.EMPTY : drain(resource.getAmount(), action);
    }

    public FluidStack drain(int maxDrain, FluidAction action) {
        int drained = Math.min(maxDrain, fluid.getAmount());
        if (drained <= 0) return FluidStack.EMPTY;
        FluidStack out = new FluidStack(fluid, drained);
        if (action.execute()) {
            // Forge shrinks the held stack in place instead.
            fluid = drained == fluid.getAmount() ? FluidStack.EMPTY : new FluidStack(fluid, fluid.getAmount() - drained);
            onContentsChanged();
        }
        return out;
    }

    protected void onContentsChanged() {
    }
}
