// Stand-in for DataFixerUpper's DynamicOps: only the members this mod calls.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/**
 * How to read and build one data format ({@link JsonOps} for JSON): numbers, strings, booleans,
 * lists and string-keyed maps.
 */
public interface DynamicOps<T> {
    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(List<T> elements);

    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);
}
