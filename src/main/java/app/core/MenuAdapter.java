/*
 * Shows a list of PlayState.ChannelGroup items. ItemDelegate inflates R.layout.item_menu into a
 * TextViewHolder and writes each group's name into its menu_item text view. Nothing is released
 * when a holder is recycled.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralredor.fasttv.R;

public class MenuAdapter extends BaseDataAdapter<PlayState.ChannelGroup> {

    public Context context;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolderBase createPresenter() {
        return new ItemDelegate();
    }

    public class ItemDelegate extends ViewHolderBase<PlayState.ChannelGroup> {

        @Override
        public ListHolder createViewHolder(ViewGroup parent) {
            // Inflated with attachToRoot false so the list, not the inflater, adds the view to
            // parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
            return new TextViewHolder(view);
        }

        @Override
        public void bindViewHolder(ListHolder holder, PlayState.ChannelGroup data) {
            // A null holder or null data leaves the row's text as it was.
            if (holder == null) {
                return;
            }
            if (data == null) {
                return;
            }
            // The cast holds because createViewHolder only returns TextViewHolder.
            TextViewHolder viewHolder = (TextViewHolder) holder;
            viewHolder.titleView.setText(data.getName());
        }

        @Override
        public void recycleViewHolder(ListHolder holder) {
        }
    }

    public class TextViewHolder extends ViewHolderBase.ListHolder {

        public TextView titleView;

        public TextViewHolder(View parentView) {
            super(parentView);
            titleView = parentView.findViewById(R.id.menu_item);
        }
    }
}
