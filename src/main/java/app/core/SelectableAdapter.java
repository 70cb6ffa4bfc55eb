package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collection;

public class SelectableAdapter extends BaseDataAdapter {
    /**
     * -1 means nothing is selected.
     */
    public int selectedPosition = -1;

    public class ItemAdapter extends ViewHolderBase {

        @Override
        public ViewHolderBase.ListHolder createViewHolder(ViewGroup viewGroup) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131558433, viewGroup, false));
        }

        @Override
        public void bindViewHolder(ViewHolderBase.ListHolder viewHolder, Object item) {
            if (viewHolder != null && item != null) {
                String text = (String) item;
                ViewHolder holder = (ViewHolder) viewHolder;
                if (TextUtils.isEmpty(text)) {
                    holder.title.setText("");
                } else {
                    holder.title.setText(text);
                }
                DataSet dataList = SelectableAdapter.this.dataStore;
                // indexOf returns the first equal string, so among duplicate titles only the first
                // can show the selected icon.
                if ((dataList == null ? -1 : dataList.items.indexOf(item)) == SelectableAdapter.this.selectedPosition) {
                    // 0 and 8 are View.VISIBLE and View.GONE.
                    holder.icon.setImageResource(2131230902);
                    holder.icon.setVisibility(0);
                    return;
                }
                holder.icon.setImageBitmap(null);
                holder.icon.setVisibility(8);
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
            this.title = (TextView) view.findViewById(2131362171);
            this.icon = (ImageView) view.findViewById(2131362003);
        }
    }

    /**
     * The context is not used.
     */
    public SelectableAdapter(Context context) {
    }

    @Override
    public void replaceAll(Collection collection) {
        // Cleared before the data changes, so the old index never marks an item in the new list.
        this.selectedPosition = -1;
        super.replaceAll(collection);
    }

    @Override
    public ViewHolderBase createStore() {
        return new ItemAdapter();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Out-of-range values and the current position are ignored; none of these clear the
        // selection.
        if (selectedPosition >= 0 && selectedPosition < getCount() && selectedPosition != this.selectedPosition) {
            // Only holders that can be found are updated directly. Other rows pick up the state
            // when bindViewHolder runs.
            ViewHolder vhViewHolder = (ViewHolder) findViewHolder(this.selectedPosition);
            if (vhViewHolder != null) {
                vhViewHolder.icon.setImageBitmap(null);
                vhViewHolder.icon.setVisibility(8);
            }
            this.selectedPosition = selectedPosition;
            ViewHolder vhViewHolder2 = (ViewHolder) findViewHolder(this.selectedPosition);
            if (vhViewHolder2 != null) {
                vhViewHolder2.icon.setImageResource(2131230902);
                vhViewHolder2.icon.setVisibility(0);
            }
        }
    }
}
