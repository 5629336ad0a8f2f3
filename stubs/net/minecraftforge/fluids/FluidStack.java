// Stand-in for Forge: only the members this project calls. (fluid, amount, tag)
package net.minecraftforge.fluids;

import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.f_76191_, 0);
    private final Fluid fluid;
    private int amount;
    private CompoundTag tag;

    /**
     * A null fluid is kept here; Forge's constructor throws an IllegalArgumentException for it.
     */
    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public FluidStack(Fluid fluid, int amount, CompoundTag tag) {
        this(fluid, amount);
        this.tag = tag == null ? null : tag.m_6426_();
    }

    public FluidStack(FluidStack stack, int amount) { this(stack.fluid, amount, stack.tag); }

    public Fluid getFluid() { return isEmpty() ? Fluids.f_76191_ : fluid; }

    public int getAmount() { return isEmpty() ? 0 : amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public void shrink(int amount) { this.amount -= amount; }

    public boolean isEmpty() { return amount <= 0 || fluid == Fluids.f_76191_; }

    public CompoundTag getTag() { return tag; }

    public FluidStack copy() { return new FluidStack(getFluid(), getAmount(), tag); }

    public boolean isFluidEqual(FluidStack other) { return getFluid() == other.getFluid() && Objects.equals(tag, other.tag); }

    public Component getDisplayName() { return Component.m_237115_("fluid." + String.valueOf(BuiltInRegistries.f_257020_.m_7981_(fluid)).replace(':', '.')); }
}
