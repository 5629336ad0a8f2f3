// Stand-in for AE2: only the members this project calls. Plain rule: one grid per level; its storage is in memory.
package appeng.me;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.level.Level;

public final class Grid implements IGrid, IStorageService, MEStorage {
    private static final Map<Level, Grid> GRIDS = new WeakHashMap<>();
    private final KeyCounter stored = new KeyCounter();

    public static Grid of(Level level) {
        return GRIDS.computeIfAbsent(level, l -> new Grid());
    }

    @Override
    public IStorageService getStorageService() {
        return this;
    }

    @Override
    public MEStorage getInventory() {
        return this;
    }

    @Override
    public KeyCounter getCachedInventory() {
        // The live counter, not a per-tick snapshot as in AE2.
        return stored;
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        // Takes any positive amount in full; AE2 takes only what the network's storage can hold.
        if (amount <= 0) return 0;
        if (mode == Actionable.MODULATE) stored.add(what, amount);
        return amount;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long taken = Math.max(0, Math.min(amount, stored.get(what)));
        if (mode == Actionable.MODULATE && taken > 0) {
            stored.remove(what, taken);
            stored.removeZeros();
        }
        return taken;
    }
}
