package app.core;

import java.lang.reflect.Type;

/** The serializer as StringSerializer implements it (a = write). */
public interface lf {
    void a(SerializeContext context, Object object, Object fieldName, Type fieldType);
}
