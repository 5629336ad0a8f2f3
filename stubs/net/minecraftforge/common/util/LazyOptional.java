// Stand-in for Forge: only the members this project calls.
package net.minecraftforge.common.util;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final Supplier<? extends T> supplier;
    private T value;

    private LazyOptional(Supplier<? extends T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) { return supplier == null ? empty() : new LazyOptional<>(supplier); }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    private T get() {
        // A null result counts as absent, and the supplier is asked again next time; Forge throws
        // instead.
        if (value == null && supplier != null) value = supplier.get();
        return value;
    }

    public boolean isPresent() { return get() != null; }

    public void ifPresent(Consumer<? super T> consumer) { if (isPresent()) consumer.accept(value); }

    public T orElse(T other) { return isPresent() ? value : other; }
}
