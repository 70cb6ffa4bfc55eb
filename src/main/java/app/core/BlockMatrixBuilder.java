package app.core;

import java.lang.reflect.Array;

public final class BlockMatrixBuilder {
    public final BlockData[] blocks;
    public final int blockHeight;
    public int blockIndex;
    public final int blockWidth;

    public BlockMatrixBuilder(int blockRows, int height) {
        this.blocks = new BlockData[blockRows];
        int length = this.blocks.length;
        for (int i = 0; i < length; i++) {
            this.blocks[i] = new BlockData((height + 4) * 17 + 1);
        }
        this.blockWidth = height * 17;
        this.blockHeight = blockRows;
        this.blockIndex = -1;
    }

    public BlockData currentBlock() {
        return this.blocks[this.blockIndex];
    }

    public byte[][] expand(int horizontalScale, int verticalScale) {
        byte[][] matrixOut = (byte[][]) Array.newInstance(byte.class, new int[]{this.blockHeight * verticalScale, this.blockWidth * horizontalScale});
        int scaledMatrixHeight = this.blockHeight * verticalScale;
        for (int matrixY = 0; matrixY < scaledMatrixHeight; matrixY++) {
            BlockData block = this.blocks[matrixY / verticalScale];
            int scaledWidth = block.data.length * horizontalScale;
            byte[] scaledRow = new byte[scaledWidth];
            for (int x = 0; x < scaledWidth; x++) {
                scaledRow[x] = block.data[x / horizontalScale];
            }
            // Rows are stored bottom-up
            matrixOut[(scaledMatrixHeight - matrixY) - 1] = scaledRow;
        }
        return matrixOut;
    }
}
