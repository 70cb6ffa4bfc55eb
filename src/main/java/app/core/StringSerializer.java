package app.core;

import java.lang.reflect.Type;

/**
 * Writes strings and reads them back through the parser; one shared instance serves both.
 */
public class StringSerializer implements lf, re {
    public static StringSerializer instance = new StringSerializer();

    @Override
    public void a(SerializeContext serializeContext, Object object, Object obj, Type type) {
        String str = (String) object;
        qf jsonWriter = serializeContext.writer;
        // A null string is written as the bare token null.
        if (str == null) {
            jsonWriter.write("null");
        } else {
            jsonWriter.b(str);
        }
    }

    @Override
    public <T> T a(JsonReader parser, Type type, Object obj) {
        // Unchecked cast: the result has whatever type parse returns.
        return (T) parser.parse();
    }
}
