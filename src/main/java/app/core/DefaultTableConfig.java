package app.core;

public final class DefaultTableConfig extends TableConfig {

    @Override
    public int getSpan(int position) {
        if (position <= 8) {
            return 156;
        }
        return 155;
    }

    @Override
    public int getCount() {
        return 10;
    }

    public DefaultTableConfig() {
        super(false, 1558, 620, 22, 22, 36, -1, 62);
    }
}
