package app.core;

import java.lang.reflect.Type;

/** Writes one value as JSON (the serializer type of the JSON fragments: MapSerializer, NumberCodec). */
public interface ObjectSerializer {
    void write(SerializeContext context, Object object, Object fieldName, Type fieldType);
}
