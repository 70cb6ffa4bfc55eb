/*
 * Describes one Data Matrix symbol size by its data capacity; subclasses supply how many
 * interleaved blocks it has and the data length of each block.
 */
package app.core;

/** One Data Matrix symbol size and the layout of its interleaved blocks. */
public abstract class TableConfig {
    public final int dataCapacity;

    public TableConfig(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth,
                       int matrixHeight, int dataRegions, int rsBlockData, int rsBlockError) {
        this.dataCapacity = dataCapacity;
    }

    public abstract int getDataLengthForInterleavedBlock(int index);

    public abstract int getInterleavedBlockCount();
}
