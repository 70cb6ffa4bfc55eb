package app.core;

import java.lang.reflect.Type;

/** Reads one value from the parser (EnumDeserializer, NumberCodec, StringSerializer). */
public interface ObjectDeserializer {
    <T> T deserialze(JsonReader parser, Type type, Object fieldName);
}
