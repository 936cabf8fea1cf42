/* Replacement for Epoint's Record: a row as a map of column to value. */
package com.epoint.core.grammar;

import java.util.LinkedHashMap;

public class Record extends LinkedHashMap<String, Object> {
    public void set(String column, Object value) {
        put(column, value);
    }

    /** The value as text, or null. */
    public String getStr(String column) {
        Object value = get(column);
        return value == null ? null : value.toString();
    }
}
