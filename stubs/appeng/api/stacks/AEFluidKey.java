// Stand-in for AE2: only the members this project calls. Equal by fluid and tag.
package appeng.api.stacks;

import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public final class AEFluidKey extends AEKey {
    private final FluidStack stack;

    private AEFluidKey(FluidStack stack) {
        this.stack = stack;
    }

    public static AEFluidKey of(Fluid fluid) {
        return new AEFluidKey(new FluidStack(fluid, 1));
    }

    @Nullable
    public static AEFluidKey of(FluidStack stack) {
        return stack == null || stack.isEmpty() ? null : new AEFluidKey(new FluidStack(stack, 1));
    }

    @Nullable
    static AEFluidKey fromId(ResourceLocation id, @Nullable CompoundTag tag) {
        Fluid fluid = BuiltInRegistries.f_257020_.m_7745_(id);
        return fluid == null ? null : of(new FluidStack(fluid, 1, tag));
    }

    public Fluid getFluid() {
        return stack.getFluid();
    }

    public FluidStack toStack(int amount) {
        return new FluidStack(stack, amount);
    }

    @Override
    public CompoundTag toTag() {
        return toTag("ae2:f", BuiltInRegistries.f_257020_.m_7981_(getFluid()), stack.getTag());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AEFluidKey k && k.getFluid() == getFluid() && Objects.equals(k.stack.getTag(), stack.getTag());
    }

    @Override
    public int hashCode() {
        return getFluid().hashCode() * 31 + Objects.hashCode(stack.getTag());
    }
}
