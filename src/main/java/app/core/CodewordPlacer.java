/*
 * Writes the eight bits of each text character into a width-by-height byte grid. placeCorners
 * spreads one character around (row, col), placeBit wraps coordinates that fall off the top or
 * left edge, and setModule stores 1 or 0. Cells still at -1 are unwritten, which is what isSet
 * reports.
 */
package app.core;

import java.util.Arrays;

public class CodewordPlacer {
    public final CharSequence text;
    public final int width;
    public final int height;
    public final byte[] matrix;

    public CodewordPlacer(CharSequence text, int width, int height) {
        this.text = text;
        this.width = width;
        this.height = height;
        this.matrix = new byte[(width * height)];
        Arrays.fill(this.matrix, (byte) -1);
    }

    public final void placeCorners(int row, int col, int index) {
        placeBit(row - 2, col - 2, index, 1);
        placeBit(row - 2, col - 1, index, 2);
        placeBit(row - 1, col - 2, index, 3);
        placeBit(row - 1, col - 1, index, 4);
        placeBit(row - 1, col, index, 5);
        placeBit(row, col - 2, index, 6);
        placeBit(row, col - 1, index, 7);
        placeBit(row, col, index, 8);
    }

    public final void placeBit(int r, int c, int index, int bit) {
        // Wrap negative coordinates around the symbol
        if (r < 0) {
            // With height 10, r = -1 becomes 9 and c shifts by 4 - (14 % 8) = -2.
            r += this.height;
            c += 4 - ((this.height + 4) % 8);
        }
        if (c < 0) {
            c += this.width;
            r += 4 - ((this.width + 4) % 8);
        }
        // Bit 1 selects mask 0x80 and bit 8 selects 0x01, so bits are placed most significant
        // first; setModule takes the column first.
        setModule(c, r, (this.text.charAt(index) & (1 << (8 - bit))) != 0);
    }

    public final void setModule(int x, int y, boolean isValue) {
        this.matrix[(this.width * y) + x] = isValue ? (byte) 1 : (byte) 0;
    }

    public final boolean isSet(int x, int y) {
        return this.matrix[(this.width * y) + x] >= (byte) 0;
    }
}
