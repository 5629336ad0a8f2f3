// Stand-in for Forge: only the members this project calls. (real slots: insert/extract with simulate and stack limits)
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    protected final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        java.util.Arrays.fill(stacks, ItemStack.f_41583_);
    }

    public int getSlots() { return stacks.length; }

    public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
        onContentsChanged(slot);
    }

    public int getSlotLimit(int slot) { return 64; }

    public boolean isItemValid(int slot, ItemStack stack) { return true; }

    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !isItemValid(slot, stack)) return stack;
        ItemStack present = stacks[slot];
        if (!present.m_41619_() && !ItemStack.m_150942_(present, stack)) return stack;
        int limit = Math.min(getSlotLimit(slot), stack.m_41741_()) - (present.m_41619_() ? 0 : present.m_41613_());
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.m_41613_());
        if (!simulate) {
            // Stores a resized copy; Forge stores the given stack itself when all of it fits an
            // empty slot, and grows held stacks in place.
            stacks[slot] = stack.m_255036_((present.m_41619_() ? 0 : present.m_41613_()) + moved);
            onContentsChanged(slot);
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - moved);
    }

    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack present = stacks[slot];
        if (amount <= 0 || present.m_41619_()) return ItemStack.f_41583_;
        // Forge also caps this at the item's max stack size.
        int moved = Math.min(amount, present.m_41613_());
        if (!simulate) {
            stacks[slot] = moved == present.m_41613_() ? ItemStack.f_41583_ : present.m_255036_(present.m_41613_() - moved);
            onContentsChanged(slot);
        }
        return present.m_255036_(moved);
    }

    protected void onContentsChanged(int slot) {
    }
}
