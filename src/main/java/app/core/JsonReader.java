/*
 * The abstract JSON parser: parse reads a whole document and readValue reads one value from the
 * lexer.
 */
package app.core;

/** The JSON parser over a lexer. */
public abstract class JsonReader {
    public JsonLexer lexer;

    public abstract Object parse();

    public abstract Object readValue();
}
