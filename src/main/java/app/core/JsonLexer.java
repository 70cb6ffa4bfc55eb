/*
 * The abstract tokenizer that JsonReader reads from. It advances with nextToken and exposes the
 * current token's value as an int, long, decimal or string.
 */
package app.core;

import java.math.BigDecimal;

/** The tokenizer under JsonReader; token codes: 2 int, 3 decimal, 4 string, 8 null, 16 comma. */
public abstract class JsonLexer {
    /**
     * Holds the code of the current token, as listed above; nextToken replaces it.
     */
    public int token;

    public abstract void nextToken(int expect);

    public abstract int intValue();

    public abstract long longValue();

    public abstract BigDecimal decimalValue();

    public abstract String stringVal();
}
