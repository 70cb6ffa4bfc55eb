package app.core;

/** One Data Matrix symbol size; getSpan and getCount give the interleaved block layout. */
public abstract class TableConfig {
    public final int dataCapacity;

    public TableConfig(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth,
                       int matrixHeight, int dataRegions, int rsBlockData, int rsBlockError) {
        this.dataCapacity = dataCapacity;
    }

    public abstract int getSpan(int position);

    public abstract int getCount();
}
