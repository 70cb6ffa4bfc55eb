package app.core;

import java.lang.reflect.Type;

/** The deserializer as StringSerializer implements it (a = deserialze). */
public interface re {
    <T> T a(JsonReader parser, Type type, Object fieldName);
}
