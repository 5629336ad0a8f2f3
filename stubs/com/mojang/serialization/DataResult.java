// Stand-in for DataFixerUpper: only the members this project calls (a value or an error message).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    /**
     * Calls the supplier at once and keeps only its text, while the real class keeps the supplier
     * and can also carry a partial result.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }

    public boolean isSuccess() { return message == null; }

    public Optional<R> result() { return isSuccess() ? Optional.ofNullable(value) : Optional.empty(); }

    public Optional<String> error() { return Optional.ofNullable(message); }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return isSuccess() ? success(f.apply(value)) : new DataResult<>(null, message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> f) {
        return isSuccess() ? f.apply(value) : new DataResult<>(null, message);
    }

}
