package app.core;

/** One Data Matrix symbol size; getSpan and getCount give the interleaved block layout. */
public abstract class TableConfig {
    public final boolean rectangular;
    public final int dataCapacity;
    public final int errorCodewords;
    public final int matrixWidth;
    public final int matrixHeight;
    public final int dataRegions;
    public final int rsBlockData;
    public final int rsBlockError;

    public TableConfig(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth,
                       int matrixHeight, int dataRegions, int rsBlockData, int rsBlockError) {
        this.rectangular = rectangular;
        this.dataCapacity = dataCapacity;
        this.errorCodewords = errorCodewords;
        this.matrixWidth = matrixWidth;
        this.matrixHeight = matrixHeight;
        this.dataRegions = dataRegions;
        this.rsBlockData = rsBlockData;
        this.rsBlockError = rsBlockError;
    }

    public abstract int getSpan(int position);

    public abstract int getCount();
}
