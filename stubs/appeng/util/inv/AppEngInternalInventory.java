// Stand-in for AE2: only the members this project calls. ItemStack slots, saved as a list of GenericStack tags.
package appeng.util.inv;

import appeng.api.inventories.InternalInventory;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class AppEngInternalInventory implements InternalInventory {
    private final ItemStack[] stacks;
    private final Runnable onChange;

    public AppEngInternalInventory(int size, Runnable onChange) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        this.onChange = onChange;
    }

    @Override
    public int size() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    @Override
    public void setItemDirect(int slot, ItemStack stack) {
        // Takes any stack as given, with no filter or stack-size limit such as AE2's inventory can
        // set.
        stacks[slot] = stack;
        onChange.run();
    }

    public void writeToNBT(CompoundTag data, String name) {
        ListTag list = new ListTag();
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].m_41619_()) continue;
            CompoundTag tag = GenericStack.writeTag(new GenericStack(AEItemKey.of(stacks[i]), stacks[i].m_41613_()));
            tag.m_128405_("Slot", i);
            list.add(tag);
        }
        data.m_128365_(name, list);
    }

    public void readFromNBT(CompoundTag data, String name) {
        Arrays.fill(stacks, ItemStack.f_41583_);
        ListTag list = data.m_128437_(name, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128451_("Slot");
            GenericStack s = GenericStack.readTag(tag);
            if (s != null && s.what() instanceof AEItemKey key && slot < stacks.length) {
                stacks[slot] = key.toStack((int) s.amount());
            }
        }
    }
}
