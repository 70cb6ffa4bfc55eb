/*
 * Writes one value through a SerializeContext, with the field name and declared type it is written
 * for.
 */
package app.core;

import java.lang.reflect.Type;

/** Writes one value as JSON (MapSerializer, NumberCodec, StringSerializer). */
public interface ObjectSerializer {
    void write(SerializeContext context, Object object, Object fieldName, Type fieldType);
}
