/*
 * Writes a Map as a JSON object through the SerializeContext's JsonWriter. It first handles null,
 * optional key sorting and back-references to already-visited objects, then pushes a JsonPath node
 * for this map. Each entry passes, in order, through pre-filters, property filters, name filters
 * and value filters before its key and value are written. Each value is written by a serializer
 * looked up from the config. The parent context is restored in a finally block.
 */
package app.core;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class MapSerializer implements ObjectSerializer {
    @Override
    public void write(SerializeContext serializeContext, Object object, Object fieldName, Type fieldType) {
        boolean hasTypeKey;
        JsonWriter jsonWriter = serializeContext.out;
        if (object == null) {
            jsonWriter.write("null");
            return;
        }
        Map map = (Map) object;
        Class mapClass = map.getClass();
        // A map of these exact classes that already holds "@type" is marked, so WriteClassName
        // adds no second type entry below.
        if ((mapClass == JsonObject.class || mapClass == HashMap.class || mapClass == LinkedHashMap.class) && map.containsKey("@type")) {
            hasTypeKey = true;
        } else {
            hasTypeKey = false;
        }
        if ((jsonWriter.features & SerializerFeature.SortField.mask) != 0) {
            // With SortField, a JsonObject is unwrapped to its backing map. Maps that are neither
            // sorted nor insertion-ordered are copied into a TreeMap. If that copy throws (for
            // example, keys that cannot be compared), the original iteration order is kept.
            if (map instanceof JsonObject) {
                map = ((JsonObject) map).map;
            }
            if (!(map instanceof SortedMap) && !(map instanceof LinkedHashMap)) {
                try {
                    map = new TreeMap(map);
                } catch (Exception e) {
                }
            }
        }
        // An object already in the reference table goes to writeReference and nothing else is
        // written for it. This check comes before the context is replaced.
        IdentityHashMap<Object, JsonPath> references = serializeContext.references;
        if (references != null && references.containsKey(object)) {
            serializeContext.writeReference(object);
            return;
        }
        JsonPath parentContext = serializeContext.context;
        // Makes this map the current path node, so nested values see it as their parent; the
        // finally block below restores parentContext.
        serializeContext.setContext(parentContext, object, fieldName, 0);
        try {
            // 123 is '{' in ASCII; the later 44, 58 and 125 are ',', ':' and '}'.
            jsonWriter.write(123);
            serializeContext.incrementIndent();
            boolean first = true;
            // The runtime class name is written under the configured type key as the first member,
            // and first=false makes the next entry start with a comma.
            if ((jsonWriter.features & SerializerFeature.WriteClassName.mask) != 0 && !hasTypeKey) {
                jsonWriter.writeFieldName(serializeContext.config.typeKey, false);
                jsonWriter.writeString(object.getClass().getName());
                first = false;
            }
            ObjectSerializer objectSerializer = null;
            Class lastClass = null;
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Object value = entry.getValue();
                Object key = entry.getKey();
                // Pre-filters see the key as a String (null stays null), and the first filter that
                // rejects drops the entry before its value is considered.
                List<PropertyPreFilter> preFilters = serializeContext.propertyPreFilters;
                if (preFilters != null) {
                    boolean accepted = true;
                    Object filterKey = key;
                    for (PropertyPreFilter preFilter : preFilters) {
                        if (filterKey != null && !(filterKey instanceof String)) {
                            filterKey = TypeUtils.castToString(filterKey);
                        }
                        if (!preFilter.apply(serializeContext, object, (String) filterKey)) {
                            accepted = false;
                            break;
                        }
                    }
                    if (!accepted) {
                        continue;
                    }
                }
                // Property filters get the same string key plus the value; any false skips the
                // entry.
                List<PropertyFilter> propertyFilters = serializeContext.propertyFilters;
                if (propertyFilters != null) {
                    Object filterKey = key != null && !(key instanceof String) ? TypeUtils.castToString(key) : key;
                    boolean accepted = true;
                    for (PropertyFilter propertyFilter : propertyFilters) {
                        if (!propertyFilter.apply(object, (String) filterKey, value)) {
                            accepted = false;
                            break;
                        }
                    }
                    if (!accepted) {
                        continue;
                    }
                }
                // Name filters are chained, each receiving the previous one's output, and the
                // final key replaces the original for writing and for the value filters.
                List<NameFilter> nameFilters = serializeContext.nameFilters;
                if (nameFilters != null) {
                    if (key != null && !(key instanceof String)) {
                        key = TypeUtils.castToString(key);
                    }
                    for (NameFilter nameFilter : nameFilters) {
                        key = nameFilter.process(object, (String) key, value);
                    }
                }
                // Value filters are chained the same way and may replace the value, including with
                // null.
                List<ValueFilter> valueFilters = serializeContext.valueFilters;
                if (valueFilters != null) {
                    Object filterKey = key != null && !(key instanceof String) ? TypeUtils.castToString(key) : key;
                    for (ValueFilter valueFilter : valueFilters) {
                        value = valueFilter.process(object, (String) filterKey, value);
                    }
                }
                // Null values, whether original or produced by a filter, are dropped unless
                // WriteMapNullValue is set.
                if (value == null && (SerializerFeature.WriteMapNullValue.mask & jsonWriter.features) == 0) {
                    continue;
                }
                // String keys are written as field names; any other key is written as a JSON value
                // followed by an explicit ':'.
                if (key instanceof String) {
                    String name = (String) key;
                    if (!first) {
                        jsonWriter.write(44);
                    }
                    if ((jsonWriter.features & SerializerFeature.PrettyFormat.mask) != 0) {
                        serializeContext.println();
                    }
                    jsonWriter.writeFieldName(name, true);
                } else {
                    if (!first) {
                        jsonWriter.write(44);
                    }
                    // Non-string keys become strings only under WriteNonStringKeyAsString and only
                    // if they are not enums. For example, key 5 is written as "5" with that
                    // feature and as the number 5 without it.
                    if ((jsonWriter.features & SerializerFeature.WriteNonStringKeyAsString.mask) == 0 || (key instanceof Enum)) {
                        serializeContext.write(key);
                    } else {
                        serializeContext.write(TypeUtils.castToString(key));
                    }
                    jsonWriter.write(58);
                }
                if (value == null) {
                    jsonWriter.write("null");
                } else {
                    // A serializer is looked up only when the value's class differs from the
                    // previous written value's, so a map of all-String values needs one lookup.
                    // lastClass starts null and null values never reach here, so objectSerializer
                    // is set before it is reused.
                    Class<?> valueClass = value.getClass();
                    if (valueClass == lastClass) {
                        objectSerializer.write(serializeContext, value, key, null);
                    } else {
                        objectSerializer = serializeContext.config.getSerializer(valueClass);
                        objectSerializer.write(serializeContext, value, key, null);
                        lastClass = valueClass;
                    }
                }
                first = false;
            }
        } finally {
            // Restoring the parent in finally keeps the path correct even if a nested write
            // throws.
            serializeContext.context = parentContext;
        }
        serializeContext.decrementIndent();
        // With PrettyFormat, '}' goes on its own line unless the map is empty. The size counts the
        // possibly TreeMap-copied map before filtering.
        if ((jsonWriter.features & SerializerFeature.PrettyFormat.mask) != 0 && map.size() > 0) {
            serializeContext.println();
        }
        jsonWriter.write(125);
    }
}
