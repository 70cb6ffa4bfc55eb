package app.core;

/** The JSON parser over a lexer, as the JSON fragments call it. */
public abstract class JsonReader {
    public JsonLexer lexer;

    public abstract Object parse();

    public abstract Object readValue();
}
