/*
 * Wraps a grid that may be absent, together with an action source, so callers can insert into,
 * extract from and search network storage. Storage is fetched from the grid on every call, and a
 * null grid makes each operation return 0 or null.
 */
package com.quavero.createpackage.content.crafting;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.storage.MEStorage;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.Nullable;

public final class NetworkIO {
    @Nullable
    private final IGrid grid;
    private final IActionSource actionSource;

    public NetworkIO(@Nullable IGrid grid, IActionSource actionSource) {
        this.grid = grid;
        this.actionSource = actionSource;
    }

    /**
     * A non-positive amount returns 0 without touching storage; otherwise the amount storage
     * reports for the given mode is returned.
     */
    public long insert(AEKey what, long amount, Actionable mode) {
        MEStorage storage = storage();
        if (storage == null || amount <= 0L) {
            return 0L;
        }
        return storage.insert(what, amount, mode, actionSource);
    }

    public long extract(AEKey what, long amount, Actionable mode) {
        MEStorage storage = storage();
        if (storage == null || amount <= 0L) {
            return 0L;
        }
        return storage.extract(what, amount, mode, actionSource);
    }

    /**
     * Looks for a single item key whose cached amount alone covers amount, so stock split across
     * different keys is not added up. The amount must fit in an int because the stack tested
     * against the ingredient is built with that count; the first matching key in iteration order
     * wins.
     */
    @Nullable
    public NetworkItemStack findItem(Ingredient ingredient, long amount) {
        if (grid == null || ingredient == null || amount <= 0L || amount > Integer.MAX_VALUE) {
            return null;
        }

        for (Object2LongMap.Entry<AEKey> entry : grid.getStorageService().getCachedInventory()) {
            if (entry.getLongValue() < amount || !(entry.getKey() instanceof AEItemKey itemKey)) {
                continue;
            }

            ItemStack stack = itemKey.toStack((int) amount);
            if (ingredient.test(stack)) {
                return new NetworkItemStack(itemKey, stack);
            }
        }

        return null;
    }

    @Nullable
    private MEStorage storage() {
        return grid == null ? null : grid.getStorageService().getInventory();
    }

    public record NetworkItemStack(AEItemKey key, ItemStack stack) {}
}
