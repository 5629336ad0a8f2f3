/*
 * Keeps lists of AE2 generic stacks as working inventories for crafting. Inputs are flattened from
 * key counters, filtered into item or fluid stacks, taken by ingredient or by position, counted
 * and refilled. Every change replaces, adds or removes a list entry and never alters one, and
 * totals go through safeAdd, so they stop at the long limits instead of wrapping. Conversion to
 * ItemStack or FluidStack keeps amounts within the int range, through clamp or because a take
 * never hands out more than Integer.MAX_VALUE.
 */
package com.quavero.createpackage.content.crafting;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

import com.simibubi.create.foundation.fluid.FluidIngredient;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.fluids.FluidStack;

/**
 * Helpers over mutable lists of pattern stacks. A take that cannot be met whole returns an empty
 * stack and leaves the list unchanged.
 */
public final class PatternStacks {
    private PatternStacks() {}

    /** One entry per key, amounts of the same key summed; empty or non-positive entries skipped. */
    public static List<GenericStack> flattenInputs(KeyCounter[] inputs) {
        List<GenericStack> out = new ArrayList<>();
        if (inputs == null) return out;
        for (KeyCounter counter : inputs) {
            if (counter == null) continue;
            for (Object2LongMap.Entry<AEKey> entry : counter) {
                // Goes through add, which merges repeated keys across counters and drops
                // non-positive amounts; iron 3 in one counter and iron 4 in another become one
                // entry of 7.
                add(out, entry.getKey(), entry.getLongValue());
            }
        }
        return out;
    }

    public static List<ItemStack> itemInputs(List<GenericStack> stacks) {
        List<ItemStack> out = new ArrayList<>();
        for (GenericStack stack : stacks) {
            if (stack.what() instanceof AEItemKey key) out.add(key.toStack(clamp(stack.amount())));
        }
        return out;
    }

    public static List<FluidStack> fluidInputs(List<GenericStack> stacks) {
        List<FluidStack> out = new ArrayList<>();
        for (GenericStack stack : stacks) {
            if (stack.what() instanceof AEFluidKey key) out.add(key.toStack(clamp(stack.amount())));
        }
        return out;
    }

    public static ItemStack takeMatchingItem(List<GenericStack> stacks, Ingredient ingredient, long amount) {
        if (ingredient == null) return ItemStack.f_41583_;
        // The ingredient is tested on a one-item stack of each key, so the amount plays no part in
        // matching.
        AEKey key = take(stacks, k -> k instanceof AEItemKey item && ingredient.test(item.toStack(1)), amount);
        // The int cast is exact because take returns null for any amount above Integer.MAX_VALUE.
        return key == null ? ItemStack.f_41583_ : ((AEItemKey) key).toStack((int) amount);
    }

    public static FluidStack takeMatchingFluid(List<GenericStack> stacks, FluidIngredient ingredient, long amount) {
        if (ingredient == null) return FluidStack.EMPTY;
        // Unlike items, a fluid is tested at the requested amount after clamping, not at one unit.
        AEKey key = take(stacks, k -> k instanceof AEFluidKey fluid && ingredient.test(fluid.toStack(clamp(amount))), amount);
        return key == null ? FluidStack.EMPTY : ((AEFluidKey) key).toStack((int) amount);
    }

    public static long countMatchingInput(List<GenericStack> stacks, Ingredient ingredient) {
        if (ingredient == null) return 0L;
        return count(stacks, k -> k instanceof AEItemKey item && ingredient.test(item.toStack(1)));
    }

    public static long countMatchingInput(List<GenericStack> stacks, FluidIngredient ingredient) {
        if (ingredient == null) return 0L;
        long total = 0L;
        for (GenericStack stack : stacks) {
            if (stack.what() instanceof AEFluidKey fluid && ingredient.test(fluid.toStack(clamp(stack.amount())))) {
                // Each fluid entry is tested at its own clamped amount, while the item overload
                // tests one unit.
                total = safeAdd(total, stack.amount());
            }
        }
        return total;
    }

    /** Removes the first item entry (at most Integer.MAX_VALUE of it) and returns it as a stack. */
    public static ItemStack takeFirstItem(List<GenericStack> stacks) {
        GenericStack first = takeFirst(stacks, AEItemKey.class);
        // takeFirst never hands out more than Integer.MAX_VALUE, so this cast keeps the whole
        // amount taken.
        return first == null ? ItemStack.f_41583_ : ((AEItemKey) first.what()).toStack((int) first.amount());
    }

    public static FluidStack takeFirstFluid(List<GenericStack> stacks) {
        GenericStack first = takeFirst(stacks, AEFluidKey.class);
        return first == null ? FluidStack.EMPTY : ((AEFluidKey) first.what()).toStack((int) first.amount());
    }

    /** The ingredient's first listed item with the given count, or empty. */
    public static ItemStack exampleItemStack(Ingredient ingredient, long amount) {
        if (ingredient == null || amount <= 0L) return ItemStack.f_41583_;
        for (ItemStack item : ingredient.m_43908_()) {
            // Non-positive amounts already returned empty above, so the copy always has a count of
            // at least 1.
            if (!item.m_41619_()) return item.m_255036_(clamp(amount));
        }
        return ItemStack.f_41583_;
    }

    public static FluidStack exampleFluidStack(FluidIngredient ingredient, long amount) {
        if (ingredient == null || amount <= 0L) return FluidStack.EMPTY;
        for (FluidStack fluid : ingredient.getMatchingFluidStacks()) {
            if (!fluid.isEmpty()) return new FluidStack(fluid, clamp(amount));
        }
        return FluidStack.EMPTY;
    }

    public static void addRefillInput(List<GenericStack> refills, ItemStack stack) {
        if (stack.m_41619_()) return;
        add(refills, AEItemKey.of(stack), stack.m_41613_());
    }

    public static void addRefillInput(List<GenericStack> refills, FluidStack stack) {
        if (stack.isEmpty()) return;
        add(refills, AEFluidKey.of(stack), stack.getAmount());
    }

    public static List<GenericStack> copyStacks(List<GenericStack> stacks) {
        // A new list over the same entries is enough: the helpers only set, add or remove entries,
        // so changing the copy leaves the original list as it was.
        return new ArrayList<>(stacks);
    }

    /** a + b, held at Long.MAX_VALUE / Long.MIN_VALUE instead of wrapping. */
    public static long safeAdd(long a, long b) {
        long sum = a + b;
        // Overflow happens only when a and b share a sign and the sum's sign differs from both;
        // Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE, both xors are negative, and since a is not
        // negative the result is Long.MAX_VALUE.
        if (((a ^ sum) & (b ^ sum)) < 0) return a < 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        return sum;
    }

    private static void add(List<GenericStack> stacks, AEKey key, long amount) {
        if (key == null || amount <= 0L) return;
        for (int i = 0; i < stacks.size(); i++) {
            GenericStack stack = stacks.get(i);
            // Keys are compared with equals, so a matching entry grows in its place and add never
            // creates a second entry for a key.
            if (stack.what().equals(key)) {
                stacks.set(i, new GenericStack(key, safeAdd(stack.amount(), amount)));
                return;
            }
        }
        stacks.add(new GenericStack(key, amount));
    }

    private static long count(List<GenericStack> stacks, Predicate<AEKey> match) {
        long total = 0L;
        for (GenericStack stack : stacks) {
            if (match.test(stack.what())) total = safeAdd(total, stack.amount());
        }
        return total;
    }

    /**
     * Takes amount of the first matching key that holds that much in all (entries of one key are
     * summed), so the result is a single stack. Returns that key, or null with nothing changed.
     */
    private static AEKey take(List<GenericStack> stacks, Predicate<AEKey> match, long amount) {
        if (amount <= 0L || amount > Integer.MAX_VALUE) return null;
        for (GenericStack candidate : stacks) {
            AEKey key = candidate.what();
            // Keys are tried in list order, and each candidate's total is counted over the whole
            // list before anything is removed, so a take that cannot be met leaves the list
            // unchanged.
            if (!match.test(key) || count(stacks, key::equals) < amount) continue;
            long left = amount;
            // Worked case: from [iron 3, copper 5, iron 4], taking 6 iron finds a total of 7,
            // removes iron 3 with 3 still needed, skips copper, and turns iron 4 into iron 1,
            // giving [copper 5, iron 1].
            for (int i = 0; i < stacks.size() && left > 0;) {
                GenericStack stack = stacks.get(i);
                if (!stack.what().equals(key)) {
                    i++;
                    continue;
                }
                long taken = Math.min(left, stack.amount());
                left -= taken;
                if (taken >= stack.amount()) {
                    // i is not advanced after a removal because the next entry shifts into
                    // position i.
                    stacks.remove(i);
                } else {
                    stacks.set(i, new GenericStack(key, stack.amount() - taken));
                    i++;
                }
            }
            // Returning right after the list changed keeps the outer for-each from stepping on,
            // which would throw ConcurrentModificationException.
            return key;
        }
        return null;
    }

    private static GenericStack takeFirst(List<GenericStack> stacks, Class<? extends AEKey> type) {
        for (int i = 0; i < stacks.size(); i++) {
            GenericStack stack = stacks.get(i);
            if (!type.isInstance(stack.what()) || stack.amount() <= 0L) continue;
            // An entry above the int range is split: from 3000000000 this takes 2147483647 and
            // leaves 852516353 in place.
            int taken = clamp(stack.amount());
            if (taken >= stack.amount()) {
                stacks.remove(i);
            } else {
                stacks.set(i, new GenericStack(stack.what(), stack.amount() - taken));
            }
            return new GenericStack(stack.what(), taken);
        }
        return null;
    }

    private static int clamp(long amount) {
        // Negative amounts become 0 and anything above Integer.MAX_VALUE becomes
        // Integer.MAX_VALUE.
        return (int) Math.max(0L, Math.min(amount, Integer.MAX_VALUE));
    }
}
