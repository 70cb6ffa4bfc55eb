/*
 * Collects one BlockData row per block row: callers advance blockIndex and fill the row returned
 * by currentBlock(), then expand() scales every row by integer factors into a byte grid whose
 * first row comes from the last block. blockWidth and blockHeight give the unscaled grid size.
 */
package app.core;

public final class BlockMatrixBuilder {
    public final BlockData[] blocks;
    public final int blockHeight;
    public int blockIndex;
    public final int blockWidth;

    public BlockMatrixBuilder(int blockRows, int columns) {
        this.blocks = new BlockData[blockRows];
        int length = this.blocks.length;
        for (int i = 0; i < length; i++) {
            // Each row is built with (columns + 4) * 17 + 1 as its size argument; for columns = 2
            // that is 103, while blockWidth is 34.
            this.blocks[i] = new BlockData((columns + 4) * 17 + 1);
        }
        this.blockWidth = columns * 17;
        this.blockHeight = blockRows;
        // Starting at -1 makes currentBlock() fail until the first increment.
        this.blockIndex = -1;
    }

    public BlockData currentBlock() {
        return this.blocks[this.blockIndex];
    }

    public byte[][] expand(int horizontalScale, int verticalScale) {
        byte[][] matrixOut = new byte[this.blockHeight * verticalScale][this.blockWidth * horizontalScale];
        int scaledMatrixHeight = this.blockHeight * verticalScale;
        for (int matrixY = 0; matrixY < scaledMatrixHeight; matrixY++) {
            // Each block yields verticalScale output rows: with verticalScale 2, rows 0 and 1 both
            // read blocks[0].
            BlockData block = this.blocks[matrixY / verticalScale];
            int scaledWidth = block.data.length * horizontalScale;
            byte[] scaledRow = new byte[scaledWidth];
            for (int x = 0; x < scaledWidth; x++) {
                // Each byte repeats horizontalScale times: with scale 3, x = 0, 1 and 2 all read
                // data[0].
                scaledRow[x] = block.data[x / horizontalScale];
            }
            // Rows are stored bottom-up
            matrixOut[(scaledMatrixHeight - matrixY) - 1] = scaledRow;
        }
        return matrixOut;
    }
}
