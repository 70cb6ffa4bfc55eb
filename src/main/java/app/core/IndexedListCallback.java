/*
 * Callback that receives a list together with an int position into it.
 */
package app.core;

import java.util.List;

public interface IndexedListCallback<T> {
    void onItemSelected(List<T> list, int i);
}
