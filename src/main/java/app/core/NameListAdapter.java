/*
 * Shows program names in a list. NameItemDelegate inflates each row and binds a
 * PlayState.Program's name, and updateTextColor later sets a row's text color by whether its view
 * holds focus.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralredor.fasttv.R;

public class NameListAdapter extends BaseDataAdapter
{
    public Context context;

    public NameListAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public ViewHolderBase createPresenter()
    {
        return new NameItemDelegate();
    }

    /**
     * 更新TextView的文字颜色
     *
     * @param pos 第多少行
     */
    public void updateTextColor(int pos)
    {
        // When findViewHolder returns null for the position, the call changes nothing.
        NameViewHolder nameViewHolder = (NameViewHolder) findViewHolder(pos);
        if (nameViewHolder == null)
        {
            return;
        }
        // A focused row gets the selected color state list; otherwise it gets one fixed normal
        // color that does not vary with view state.
        if (nameViewHolder.view.hasFocus())
        {
            nameViewHolder.nameView.setTextColor(context.getResources()
                .getColorStateList(R.color.live_name_selected_color));
        }
        else
        {
            nameViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.live_name_normal_color));
        }
    }

    public class NameItemDelegate extends ViewHolderBase
    {
        @Override
        public void bindViewHolder(ListHolder holder, Object item)
        {
            // Items must be PlayState.Program; a null holder or item leaves the row untouched.
            if (holder != null && item != null)
            {
                PlayState.Program nameItem = (PlayState.Program) item;
                NameViewHolder nameViewHolder = (NameViewHolder) holder;
                nameViewHolder.nameView.setText(nameItem.getName());
                // Binding always applies the selected color state list, so rows show
                // state-dependent colors until updateTextColor runs.
                nameViewHolder.nameView
                    .setTextColor(context.getResources().getColorStateList(R.color.live_name_selected_color));
                return;
            }
        }

        @Override
        public ListHolder createViewHolder(ViewGroup parent)
        {
            // attachToRoot is false, so the parent only supplies layout parameters and the list
            // attaches the view itself.
            View nameItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_channel_name_item, parent, false);
            return new NameViewHolder(nameItemView);
        }

        @Override
        public void recycleViewHolder(ListHolder holder)
        {
        }
    }

    public class NameViewHolder extends ViewHolderBase.ListHolder
    {
        public TextView nameView;

        public NameViewHolder(View view)
        {
            super(view);
            // The name is shown in the view with id live_time_view of the inflated layout.
            nameView = view.findViewById(R.id.live_time_view);
        }
    }
}
