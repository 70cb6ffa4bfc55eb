/*
 * Keeps the registry's items in a raw ArrayList; editing items notifies nobody by itself, so
 * observers hear of changes only through observable.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A DataRegistry over an ArrayList.
 */
public class DataSet extends DataRegistry {
    public final List items = new ArrayList();

    public DataSet(ViewHolderBase presenter) {
        super(presenter);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object get(int position) {
        return items.get(position);
    }
}
