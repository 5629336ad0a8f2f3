// Stand-in for Minecraft: only the members this project calls (36 main slots, 4 armor, 1 offhand).
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public final Player f_35978_;
    public int f_35977_;

    public Inventory(Player player) { f_35978_ = player; }

    /**
     * No hotbar check here; Minecraft gives the empty stack when f_35977_ is outside 0 to 8.
     */
    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    // Merges into stacks of the same item and tags, then fills empty slots; shrinks the given stack.
    public boolean m_36054_(ItemStack stack) {
        // Uses only the main slots, in order; Minecraft first tries the selected slot, then the
        // offhand.
        if (stack.m_41619_()) return false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
                ItemStack present = f_35974_.get(i);
                if (pass == 0 ? present.m_41619_() || !ItemStack.m_150942_(present, stack) : !present.m_41619_()) continue;
                int moved = Math.min(stack.m_41613_(), stack.m_41741_() - present.m_41613_());
                if (moved <= 0) continue;
                f_35974_.set(i, stack.m_255036_(present.m_41613_() + moved));
                stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }

    @Override public int m_6643_() { return 41; }
    @Override public ItemStack m_8020_(int slot) { return list(slot).get(index(slot)); }
    @Override public void m_6836_(int slot, ItemStack stack) { list(slot).set(index(slot), stack); }

    private NonNullList<ItemStack> list(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_; }
    private static int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : 0; }
}
