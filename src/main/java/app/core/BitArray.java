/*
 * Stores a growable bit sequence packed into int words, appended bit by bit and read by index. Bit
 * i lives in words[i/32] at bit i%32, counting from the least significant bit, and size counts the
 * bits appended so far. appendBits and appendAll reserve room first and then route every bit
 * through appendBit.
 */
package app.core;

import java.util.Arrays;

public final class BitArray implements Cloneable {
    public int size = 0;
    public int[] words;

    /**
     * Grows to exactly the number of words needed, with no spare room, so 33 bits need 2 words.
     */
    public final void ensureCapacity(int bitCount) {
        if (bitCount > this.words.length * 32) {
            int[] oldWords = this.words;
            int[] newWords = new int[(bitCount + 31) / 32];
            System.arraycopy(this.words, 0, newWords, 0, oldWords.length);
            this.words = newWords;
        }

    }

    public Object clone() {
        return new BitArray(this.words.clone(), this.size);
    }

    public BitArray() {
        this.words = new int[1];
    }

    public BitArray(int[] words, int size) {
        this.words = words;
        this.size = size;
    }

    /**
     * Rounds up to whole bytes, so 9 bits give 2.
     */
    public int getByteLength() {
        return (this.size + 7) / 8;
    }

    public void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }

        this.ensureCapacity(this.size + numBits);

        // most significant bit first
        for (numBits -= 1; numBits >= 0; --numBits) {
            this.appendBit((value >> numBits & 1) == 1);
        }

    }

    public void appendAll(BitArray other) {
        int otherSize = other.size;
        this.ensureCapacity(this.size + otherSize);

        for (int i = 0; i < otherSize; ++i) {
            this.appendBit(other.getBit(i));
        }

    }

    public void appendBit(boolean bit) {
        this.ensureCapacity(this.size + 1);
        if (bit) {
            this.words[this.size / 32] |= 1 << (this.size & 31);
        }

        ++this.size;
    }

    public boolean getBit(int index) {
        return (this.words[index / 32] & 1 << (index & 31)) != 0;
    }

    /**
     * Equal only when sizes match and the word arrays match in both length and content. Identical
     * bits held in arrays of different capacity therefore compare unequal.
     */
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof BitArray) {
            BitArray other;
            if (this.size != (other = (BitArray) o).size) {
                return false;
            }

            if (Arrays.equals(this.words, other.words)) {
                result = true;
            }
        }

        return result;
    }

    public int hashCode() {
        return this.size * 31 + Arrays.hashCode(this.words);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder(this.size);

        for (int i = 0; i < this.size; ++i) {
            // A space precedes every group of eight bits, including the first.
            if ((i & 7) == 0) {
                builder.append(' ');
            }

            builder.append((this.getBit(i) ? 'X' : '.'));
        }

        return builder.toString();
    }
}
