/*
 * Tracks one encoding run: hasMore and nextChar read input at pos without moving it, and codewords
 * grows as output is produced.
 */
package app.core;

/** Input position, produced codewords and symbol size of one Data Matrix encoding (see MessageEncoder). */
public abstract class EncoderContext {
    public String input;
    public int pos;
    public int newEncoding = -1;
    public TableConfig symbolInfo;
    public final StringBuilder codewords = new StringBuilder();

    public boolean hasMore() {
        // input must be set before hasMore or nextChar is called.
        return pos < input.length();
    }

    public char nextChar() {
        return input.charAt(pos);
    }

    public int getCodewordCount() {
        return codewords.length();
    }

    /** Picks the symbol (symbolInfo) that holds the given number of codewords. */
    public abstract void updateCodewordCount(int count);
}
