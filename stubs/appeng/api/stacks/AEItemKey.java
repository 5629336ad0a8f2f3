// Stand-in for AE2: only the members this project calls. Equal by item and tag.
package appeng.api.stacks;

import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public final class AEItemKey extends AEKey {
    private final ItemStack stack;

    private AEItemKey(ItemStack stack) {
        this.stack = stack;
    }

    @Nullable
    public static AEItemKey of(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        ItemStack copy = stack.m_255036_(1);
        if (!copy.m_41782_()) copy.m_41751_(null);
        return new AEItemKey(copy);
    }

    public static AEItemKey of(ItemLike item) {
        return of(new ItemStack(item));
    }

    @Nullable
    static AEItemKey fromId(ResourceLocation id, @Nullable CompoundTag tag) {
        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id));
        if (tag != null) stack.m_41751_(tag);
        return of(stack);
    }

    public Item getItem() {
        return stack.m_41720_();
    }

    @Nullable
    public CompoundTag getTag() {
        return stack.m_41783_();
    }

    public ItemStack toStack(int count) {
        return stack.m_255036_(count);
    }

    public boolean matches(ItemStack other) {
        return equals(of(other));
    }

    @Override
    public CompoundTag toTag() {
        return toTag("ae2:i", BuiltInRegistries.f_257033_.m_7981_(getItem()), stack.m_41777_().m_41783_());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AEItemKey k && k.getItem() == getItem() && Objects.equals(k.getTag(), getTag());
    }

    @Override
    public int hashCode() {
        return getItem().hashCode() * 31 + Objects.hashCode(getTag());
    }
}
