/*
 * Fixes a TableConfig to 10 interleaved blocks, with data length 156 at indexes up to 8 and 155
 * above.
 */
package app.core;

public final class DefaultTableConfig extends TableConfig {

    @Override
    public int getDataLengthForInterleavedBlock(int index) {
        if (index <= 8) {
            return 156;
        }
        return 155;
    }

    @Override
    public int getInterleavedBlockCount() {
        return 10;
    }

    public DefaultTableConfig() {
        super(false, 1558, 620, 22, 22, 36, -1, 62);
    }
}
