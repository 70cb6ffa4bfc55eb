/*
 * Writes strings as JSON, with null as the literal null, and reads values back by delegating to
 * the parser; a shared instance serves both.
 */
package app.core;

import java.lang.reflect.Type;

public class StringSerializer implements ObjectSerializer, ObjectDeserializer {
    public static StringSerializer instance = new StringSerializer();

    @Override
    public void write(SerializeContext serializeContext, Object object, Object fieldName, Type fieldType) {
        // A value that is not a String makes this cast throw ClassCastException.
        String text = (String) object;
        JsonWriter jsonWriter = serializeContext.writer;
        if (text == null) {
            jsonWriter.write("null");
        } else {
            // The JSON writer handles quoting and escaping of the text.
            jsonWriter.writeString(text);
        }
    }

    @Override
    public <T> T deserialze(JsonReader parser, Type type, Object fieldName) {
        // Unchecked cast: the result has whatever type parse returns.
        return (T) parser.parse();
    }
}
