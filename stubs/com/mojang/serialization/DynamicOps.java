// Stand-in for DataFixerUpper: only the members this project calls (NbtOps implements it).
package com.mojang.serialization;

import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();
    T createString(String value);
    DataResult<String> getStringValue(T input);
    T createInt(int value);
    T createLong(long value);
    DataResult<Number> getNumberValue(T input);
    T createList(Stream<T> values);
    DataResult<Stream<T>> getStream(T input);
    T emptyMap();
    T set(T map, String key, T value);
    DataResult<T> get(T map, String key);
    T remove(T map, String key);
}
