// Stand-in for Minecraft: only the members this project calls (a plain list of matching items).
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) { this.items = items; }

    public static Ingredient m_43929_(ItemLike... items) {
        // Minecraft drops empty stacks such as air here; this stub keeps one stack per item given.
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    public ItemStack[] m_43908_() { return items; }

    @Override public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (items.length == 0) return stack.m_41619_();
        for (ItemStack item : items) if (stack.m_150930_(item.m_41720_())) return true;
        return false;
    }
}
