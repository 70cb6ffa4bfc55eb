/*
 * A map-backed JSON object: AbstractMap builds get, size and the other views on top of entrySet,
 * which is the inner map's.
 */
package app.core;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A JSON object: a map over its inner map. */
public class JsonObject extends AbstractMap<String, Object> {
    /**
     * LinkedHashMap keeps keys in insertion order, so they are iterated, and written out, in the
     * order they were put.
     */
    public final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }
}
