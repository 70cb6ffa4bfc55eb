/*
 * A fixed-width row of bytes, all zero until written.
 */
package app.core;

/** One row of modules of a BlockMatrixBuilder. */
public final class BlockData {
    public final byte[] data;

    public BlockData(int width) {
        this.data = new byte[width];
    }
}
