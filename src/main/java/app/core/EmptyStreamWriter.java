/*
 * Appends its fixed bit field to the sink, ignoring the data bytes.
 */
package app.core;

/** A token that appends a value of bitCount bits. */
public final class EmptyStreamWriter extends StreamWriter {

    public final short value;
    public final short bitCount;

    public EmptyStreamWriter(StreamWriter parent, int value, int bitCount) {
        super(parent);
        // Both values are narrowed to short, so only values that fit in 16 bits keep their
        // meaning.
        this.value = (short) value;
        this.bitCount = (short) bitCount;
    }

    @Override
    public void write(BitArray sink, byte[] data) {
        sink.appendBits(value, bitCount);
    }
}
