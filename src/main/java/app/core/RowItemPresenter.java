/*
 * Presenter hook for an item bridge adapter. On each bind it makes the item view clickable and
 * focusable and attaches touch, click, long-click, focus and key listeners. These forward to the
 * optional public listener fields, passing the row's parent view, the adapter position, the holder
 * and the item. The key handler is picked at bind time: inside a VerticalGridView it treats
 * positions as a grid with columns items per row, and elsewhere it moves focus with FocusFinder.
 * The listener fields are read at event time, so they can be set or swapped after binding.
 */
package app.core;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wires click, touch, long-click, focus and D-pad handling onto each bound item view. It records
 * the bound holders so onUnbind can undo the focus wrapping and drop them.
 */
public class RowItemPresenter extends ItemBridgeAdapter.AdapterListener {
    /**
     * Row width used by the grid key handler. A value of 0 or less turns off its edge reports and
     * row moves.
     */
    public int columns = 1;
    public ItemClickListener clickListener;
    public OnItemFocusChangeListener focusChangeListener;

    /**
     * Runs first in both key handlers; returning true consumes the key before any navigation.
     */
    public OnItemKeyListener keyListener;

    /**
     * Fired from raw touch events for short taps, separately from clickListener.
     */
    public ItemClickListener touchListener;
    public ItemLongClickListener longClickListener;

    // Edge directions passed on: 0 left, 1 up, 2 right, 3 down
    public OnEdgeKeyListener edgeKeyListener;

    /**
     * Holders that are bound and not yet unbound. Because this is a list, binding the same holder
     * twice without an unbind stores it twice.
     */
    public List<ItemBridgeAdapter.ViewHolder> viewHolders = new ArrayList<>();

    @Override
    public void onBind(final ItemBridgeAdapter.ViewHolder vh) {
        viewHolders.add(vh);
        //可以直接设置点击事件和焦点变换事件
        vh.holder.view.setClickable(true);
        vh.holder.view.setFocusable(true);
        // Every bound item view is marked selected, whether or not it has focus.
        vh.holder.view.setSelected(true);
        vh.holder.view.setFocusableInTouchMode(true);
        // The listener returns false, so the view's own click and long-click handling still runs,
        // and one tap can reach both touchListener and clickListener.
        vh.holder.view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Example: a down at (100, 100) and an up at (140, 120) move 40 and 20 px,
                    // both under 50, so touchListener fires; an up at (160, 100) does not.
                    if (Math.abs(downX - motionEvent.getX()) < 50 && Math.abs(downY - motionEvent.getY()) < 50) {
                        if (touchListener != null) {
                            touchListener.onItemClick(itemViewOf(vh), vh.getAdapterPosition(), vh.holder, vh.item);
                        }
                    }
                }
                return false;
            }
        });

        // The long-click listener's return value decides whether the press is consumed; without a
        // listener it is not.
        vh.holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (longClickListener != null) {
                    return longClickListener.onItemLongClick(itemViewOf(vh), vh.getAdapterPosition(), vh.holder, vh.item);
                }
                return false;
            }
        });

        vh.holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(itemViewOf(vh), vh.getAdapterPosition(), vh.holder, vh.item);
                }
            }
        });//End OnItemClickListener
        // The wrapper keeps the previous listener so onUnbind can restore it. The item callback
        // runs first, then the original.
        vh.holder.view.setOnFocusChangeListener(new FocusChangeWrapper(vh.holder.view.getOnFocusChangeListener()) {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener != null) {
                    focusChangeListener.onItemFocusChange(itemViewOf(vh), vh.holder, vh.item, vh.getAdapterPosition(), hasFocus);
                }
                if (originalListener != null) {
                    originalListener.onFocusChange(v, hasFocus);
                }
            }
        });//End OnItemFocusChangeListener


        // The parent is read once, at bind time, to choose which key handler this binding gets.
        ViewParent parent = vh.holder.view.getParent();

        vh.holder.view.setOnKeyListener(parent instanceof VerticalGridView ? new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                // The position is read at key time because the holder's place in the adapter can
                // change after binding.
                final int position = vh.getAdapterPosition();

                if (keyListener != null) {
                    if (keyListener.onItemKey(itemViewOf(vh), position, event, keyCode, vh.holder, vh.item)) {
                        return true;
                    }
                }

                // The parent is read again at key time, and the grid logic runs only if it is
                // still a VerticalGridView.
                ViewParent parent = vh.itemView.getParent();

                if (edgeKeyListener != null) {
                    // Only key-down events navigate; key-up events fall through and return false.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                        if (parent instanceof VerticalGridView) {
                            VerticalGridView recycler = (VerticalGridView) parent;
                            int numColumns = columns;
                            int count = recycler.getAdapter().getItemCount();
                            // Guards the modulo below against division by zero.
                            if (numColumns > 0) {
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_DPAD_LEFT:
                                        // Example with 4 columns: positions 0, 4 and 8 start a
                                        // row, so LEFT reports the edge; other positions break out
                                        // and return false, leaving the move to default handling.
                                        if (position % numColumns == 0) {
                                            edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.holder, 0);
                                            return true;
                                        }
                                        break;
                                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                                        // With 4 columns, positions 3, 7 and 11 end a row; others
                                        // return false.
                                        if ((position + 1) % numColumns == 0) {//最右边
                                            edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.holder, 2);
                                            return true;
                                        }
                                        break;
                                    case KeyEvent.KEYCODE_DPAD_UP:
                                        // Positions below columns form the top row.
                                        if (position < numColumns) {
                                            edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.holder, 1);
                                            return true;
                                        } else {
                                            // Outside the top row, UP selects the item a row
                                            // above. With 4 columns, 5 goes to 1.
                                            recycler.setSelectedPosition(position - numColumns);
                                            return true;
                                        }
                                    case KeyEvent.KEYCODE_DPAD_DOWN:
                                        // numColumns becomes the size of the last row. Example:
                                        // count 10, columns 4 gives leftColumns 2, so positions 8
                                        // and 9 report the edge. With count 8 and columns 4,
                                        // leftColumns is 0 and the last row is 4 to 7. When count
                                        // is a multiple of columns and no larger than it,
                                        // numColumns becomes count.
                                        int leftColumns = count % numColumns;
                                        if (leftColumns > 0) {
                                            numColumns = leftColumns;
                                        } else if (count <= numColumns) {
                                            numColumns = count;
                                        }

                                        if (position >= count - numColumns) {
                                            edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.holder, 3);
                                            return true;
                                        } else {
                                            // Outside the last row, DOWN selects the item a row
                                            // below, or the last item when that row ends sooner.
                                            recycler.setSelectedPosition(Math.min(position + columns, count - 1));
                                            return true;
                                        }
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
                // Keys not handled here return false, so the system's own focus search applies.
                return false;
            }
        } : new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                final int position = vh.getAdapterPosition();
                if (keyListener != null) {
                    if (keyListener.onItemKey(itemViewOf(vh), position, event, keyCode, vh.holder, vh.item)) {
                        return true;
                    }
                }
                // On key-down every arrow key is consumed. Focus moves to the nearest focusable
                // view in that direction inside the parent; failing that, edgeKeyListener is told
                // the side. With neither, focus stays where it is.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // The search runs only inside the parent RecyclerView, so an edge
                            // means no focusable item lies further that way in this list.
                            View top = FocusFinder.getInstance().findNextFocus((RecyclerView) view.getParent(), view, View.FOCUS_UP);

                            if (top != null){
                                top.requestFocus();
                            }else {
                                if (edgeKeyListener != null) {
                                    edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.holder, 1);
                                }
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            View bottom = FocusFinder.getInstance().findNextFocus((RecyclerView) view.getParent(), view, View.FOCUS_DOWN);
                            if (bottom != null){
                                bottom.requestFocus();
                            }else {
                                if (edgeKeyListener != null) {
                                    edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.holder, 3);
                                }
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            View left = FocusFinder.getInstance().findNextFocus((RecyclerView) view.getParent(), view, View.FOCUS_LEFT);
                            if (left != null){
                                left.requestFocus();
                            }else {
                                if (edgeKeyListener != null) {
                                    edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.holder, 0);
                                }
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            View right = FocusFinder.getInstance().findNextFocus((RecyclerView) view.getParent(), view, View.FOCUS_RIGHT);
                            if (right != null){
                                right.requestFocus();
                            }else {
                                if (edgeKeyListener != null) {
                                    edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.holder, 2);
                                }
                            }
                            return true;
                        default:
                            break;
                    }
                }
                // Non-arrow keys and key-up events return false.
                return false;
            }
        });//End OnItemKeyListener
    }

    @Override
    public void onCreate(final ItemBridgeAdapter.ViewHolder vh) {
    }




    @Override
    public void onDetachedFromWindow(final ItemBridgeAdapter.ViewHolder vh) {
    }

    @Override
    public void onAttachedToWindow(final ItemBridgeAdapter.ViewHolder vh) {

    }

    @Override
    public void onUnbind(final ItemBridgeAdapter.ViewHolder vh) {

        // Only a FocusChangeWrapper is unwrapped, which restores the listener the view had before
        // binding; any other listener set since then stays.
        if (vh.holder.view.getOnFocusChangeListener() instanceof FocusChangeWrapper) {
            vh.holder.view.setOnFocusChangeListener(((FocusChangeWrapper) vh.holder.view.getOnFocusChangeListener()).originalListener);
        }
        // Removes a single occurrence, matching one add in onBind.
        viewHolders.remove(vh);
    }


    @Override
    public void onAddPresenter(ViewHolderBase presenter, int type) {
    }

    public RowItemPresenter() {
        this.columns = 1;
    }

    /**
     * The parent of the row view (holder.itemView, the same view as holder.holder.view); a null
     * holder gives null.
     */
    public static View itemViewOf(ItemBridgeAdapter.ViewHolder holder) {
        return holder != null ? ((View) holder.itemView.getParent()) : null;
    }

    /**
     * On its own the wrapper only forwards to the stored listener. onBind subclasses it to add the
     * item callback, and its type lets onUnbind recognize and unwrap it.
     */
    public static class FocusChangeWrapper implements View.OnFocusChangeListener {
        public final View.OnFocusChangeListener originalListener;

        public FocusChangeWrapper(View.OnFocusChangeListener listener) {
            this.originalListener = listener;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (this.originalListener != null) {
                this.originalListener.onFocusChange(view, hasFocus);
            }

        }
    }
}
