// Stand-in for AE2: only the members this project calls. Keys serialize to NBT by registry id.
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public abstract class AEKey {
    public abstract CompoundTag toTag();

    @Nullable
    public static AEKey fromTagGeneric(CompoundTag tag) {
        // An id without a colon gives null here, though a ResourceLocation would read it in the
        // minecraft namespace.
        String[] id = tag.m_128461_("id").split(":", 2);
        if (id.length < 2) return null;
        ResourceLocation rl = new ResourceLocation(id[0], id[1]);
        CompoundTag nbt = tag.m_128441_("tag") ? tag.m_128469_("tag") : null;
        return "ae2:f".equals(tag.m_128461_("#c")) ? AEFluidKey.fromId(rl, nbt) : AEItemKey.fromId(rl, nbt);
    }

    @Override
    public String toString() {
        return toTag().m_128461_("id");
    }

    CompoundTag toTag(String channel, Object id, @Nullable CompoundTag nbt) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("#c", channel);
        tag.m_128359_("id", id.toString());
        if (nbt != null) tag.m_128365_("tag", nbt);
        return tag;
    }
}
