// Stand-in for AE2: only the members this project calls.
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

public record GenericStack(AEKey what, long amount) {
    public static CompoundTag writeTag(@Nullable GenericStack stack) {
        if (stack == null) return new CompoundTag();
        CompoundTag tag = stack.what().toTag();
        tag.m_128356_("#", stack.amount());
        return tag;
    }

    @Nullable
    public static GenericStack readTag(CompoundTag tag) {
        AEKey key = tag.m_128441_("id") ? AEKey.fromTagGeneric(tag) : null;
        return key == null ? null : new GenericStack(key, tag.m_128454_("#"));
    }
}
