/*
 * List adapter for String items that shows a check icon beside the row at selectedPosition.
 * ItemAdapter inflates item_selectable rows, and on bind it compares the item's index in dataStore
 * with selectedPosition. setSelectedPosition updates only the old and new holders that
 * findViewHolder returns, without rebinding the list. replaceAll clears the selection.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralredor.fasttv.R;

import java.util.Collection;

public class SelectableAdapter extends BaseDataAdapter {
    /**
     * -1 means nothing is selected; the value is an index into dataStore.items.
     */
    public int selectedPosition = -1;

    public class ItemAdapter extends ViewHolderBase {

        @Override
        public ViewHolderBase.ListHolder createViewHolder(ViewGroup viewGroup) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_selectable, viewGroup, false));
        }

        @Override
        public void bindViewHolder(ViewHolderBase.ListHolder viewHolder, Object item) {
            if (viewHolder != null && item != null) {
                // Items must be Strings, because the cast throws for any other type.
                String text = (String) item;
                ViewHolder holder = (ViewHolder) viewHolder;
                if (TextUtils.isEmpty(text)) {
                    holder.title.setText("");
                } else {
                    holder.title.setText(text);
                }
                DataSet dataList = SelectableAdapter.this.dataStore;
                // indexOf returns the first equal item, so with duplicate strings only the first
                // copy can match. For example, with items [A, B, A] and selectedPosition 2, no row
                // is checked, because both A rows report index 0.
                if ((dataList == null ? -1 : dataList.items.indexOf(item)) == SelectableAdapter.this.selectedPosition) {
                    holder.icon.setImageResource(R.drawable.ic_select_checked);
                    holder.icon.setVisibility(View.VISIBLE);
                    return;
                }
                // Views are reused, so the icon must be cleared here or a recycled row would keep
                // an old check mark.
                holder.icon.setImageBitmap(null);
                holder.icon.setVisibility(View.GONE);
            }
        }

        @Override
        public void recycleViewHolder(ViewHolderBase.ListHolder viewHolder) {
        }
    }

    public class ViewHolder extends ViewHolderBase.ListHolder {
        public ImageView icon;
        public TextView title;

        public ViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.tv_select_title);
            this.icon = view.findViewById(R.id.iv_select_icon);
        }
    }

    public SelectableAdapter(Context context) {
    }

    @Override
    public void replaceAll(Collection collection) {
        // Reset before the data is replaced, so an old index cannot mark a row in the new list.
        this.selectedPosition = -1;
        super.replaceAll(collection);
    }

    @Override
    public ViewHolderBase createPresenter() {
        return new ItemAdapter();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Out-of-range values and the current selection are ignored, so this method never clears
        // the selection; only replaceAll resets it to -1.
        if (selectedPosition >= 0 && selectedPosition < getCount() && selectedPosition != this.selectedPosition) {
            // findViewHolder can return null, for example for index -1; such rows get the right
            // icon state when they are bound.
            ViewHolder previous = (ViewHolder) findViewHolder(this.selectedPosition);
            if (previous != null) {
                previous.icon.setImageBitmap(null);
                previous.icon.setVisibility(View.GONE);
            }
            this.selectedPosition = selectedPosition;
            ViewHolder selected = (ViewHolder) findViewHolder(this.selectedPosition);
            if (selected != null) {
                selected.icon.setImageResource(R.drawable.ic_select_checked);
                selected.icon.setVisibility(View.VISIBLE);
            }
        }
    }
}
