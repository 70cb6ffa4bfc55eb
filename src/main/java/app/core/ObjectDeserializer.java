package app.core;

import java.lang.reflect.Type;

/** Reads one value from the parser (the deserializer type of the JSON fragments). */
public interface ObjectDeserializer {
    <T> T deserialze(JsonReader parser, Type type, Object fieldName);
}
