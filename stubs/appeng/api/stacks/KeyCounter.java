// Stand-in for AE2: only the members this project calls. Amounts per key over a fastutil map, in insertion order.
package appeng.api.stacks;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;
import java.util.Iterator;

public final class KeyCounter implements Iterable<Object2LongMap.Entry<AEKey>> {
    private final Object2LongLinkedOpenHashMap<AEKey> map = new Object2LongLinkedOpenHashMap<>();

    public void add(AEKey key, long amount) {
        map.addTo(key, amount);
    }

    public void remove(AEKey key, long amount) {
        map.addTo(key, -amount);
    }

    public long get(AEKey key) {
        return map.getLong(key);
    }

    public void addAll(KeyCounter other) {
        for (Object2LongMap.Entry<AEKey> e : other) add(e.getKey(), e.getLongValue());
    }

    public void removeZeros() {
        map.object2LongEntrySet().removeIf(e -> e.getLongValue() == 0);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public void clear() {
        map.clear();
    }

    @Override
    public Iterator<Object2LongMap.Entry<AEKey>> iterator() {
        return map.object2LongEntrySet().iterator();
    }
}
