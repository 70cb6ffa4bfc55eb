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
 * the bound holders so e can undo the focus wrapping and drop them.
 */
public class RowItemPresenter extends ItemBridgeAdapter.b {
    public int columns = 1;
    public ItemClickListener clickListener;
    public OnItemFocusChangeListener focusChangeListener;

    public OnItemKeyListener keyListener;

    public ItemClickListener touchListener;
    public ItemLongClickListener longClickListener;

    // Edge directions passed on: 0 left, 1 up, 2 right, 3 down
    public OnEdgeKeyListener edgeKeyListener;

    public List<ItemBridgeAdapter.d> viewHolders = new ArrayList<>();

    @Override
    public void b(final ItemBridgeAdapter.d vh) {
        viewHolders.add(vh);
        //可以直接设置点击事件和焦点变换事件
        vh.u.view.setClickable(true);
        vh.u.view.setFocusable(true);
        vh.u.view.setSelected(true);
        vh.u.view.setFocusableInTouchMode(true);
        // A tap counts only if the finger moved less than 50 pixels on both axes between down and
        // up. For example, down at (10,10) and up at (55,12) still fires.
        vh.u.view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(downX - motionEvent.getX()) < 50 && Math.abs(downY - motionEvent.getY()) < 50) {
                        if (touchListener != null) {
                            touchListener.onItemClick(itemViewOf(vh), vh.e(), vh.u, vh.w);
                        }
                    }
                }
                // Returning false lets click and long-click handling still run, so one tap can
                // reach both touchListener and clickListener.
                return false;
            }
        });

        vh.u.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (longClickListener != null) {
                    return longClickListener.onItemLongClick(itemViewOf(vh), vh.e(), vh.u, vh.w);
                }
                return false;
            }
        });

        vh.u.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(itemViewOf(vh), vh.e(), vh.u, vh.w);
                }
            }
        });//End OnItemClickListener
        // The wrapper keeps the previous listener so e can restore it. The item callback runs
        // first, then the original.
        vh.u.view.setOnFocusChangeListener(new FocusChangeWrapper(vh.u.view.getOnFocusChangeListener()) {
            @Override
            public void onFocusChange(View v, boolean b) {
                if (focusChangeListener != null) {
                    focusChangeListener.onItemFocusChange(itemViewOf(vh), vh.u, vh.w, vh.e(), b);
                }
                if (originalListener != null) {
                    originalListener.onFocusChange(v, b);
                }
            }
        });//End OnItemFocusChangeListener


        // The parent is checked once, at bind time. A view not yet attached to a VerticalGridView
        // gets the second key listener, which casts its parent to RecyclerView when a key arrives.
        ViewParent parent = vh.u.view.getParent();

        vh.u.view.setOnKeyListener(parent instanceof VerticalGridView ? new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                final int position = vh.e();

                if (keyListener != null) {
                    if (keyListener.onItemKey(itemViewOf(vh), position, event, keyCode, vh.u, vh.w)) {
                        return true;
                    }
                }

                ViewParent parent = vh.a.getParent();

                if (edgeKeyListener != null) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                        if (parent instanceof VerticalGridView) {
                            VerticalGridView recycler = (VerticalGridView) parent;
                            // Edges come from position and columns. With 4 columns, positions 0, 4
                            // and 8 are left edges, 3, 7 and 11 are right edges, and 0 to 3 form
                            // the top row.
                            int numColumns = columns;
                            int count = recycler.getAdapter().getItemCount();
                            // This avoids modulo by zero; with columns of 0 or less, keys fall
                            // through unhandled.
                            if (numColumns > 0) {
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_DPAD_LEFT:
                                        if (position % numColumns == 0) {
                                            edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.u, 0);
                                            return true;
                                        }
                                        break;
                                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                                        if ((position + 1) % numColumns == 0) {//最右边
                                            edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.u, 2);
                                            return true;
                                        }
                                        break;
                                    case KeyEvent.KEYCODE_DPAD_UP:
                                        if (position < numColumns) {
                                            edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.u, 1);
                                            return true;
                                        } else {
                                            // Outside the top row, UP selects the item a row
                                            // above. With 4 columns, 5 goes to 1.
                                            recycler.setSelectedPosition(position - numColumns);
                                            return true;
                                        }
                                    case KeyEvent.KEYCODE_DPAD_DOWN:
                                        // The last row holds count % columns items, or a full row
                                        // when that is 0. For count 10 and columns 4, positions 8
                                        // and 9 are the bottom edge. For count 8, positions 4 to 7
                                        // are.
                                        int leftColumns = count % numColumns;
                                        if (leftColumns > 0) {
                                            numColumns = leftColumns;
                                        } else if (count <= numColumns) {
                                            numColumns = count;
                                        }

                                        if (position >= count - numColumns) {
                                            edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.u, 3);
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
                return false;
            }
        } : new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                final int position = vh.e();
                if (keyListener != null) {
                    if (keyListener.onItemKey(itemViewOf(vh), position, event, keyCode, vh.u, vh.w)) {
                        return true;
                    }
                }
                // Every D-pad key-down is consumed even without an edge listener. When focus
                // search finds nothing in that direction, the edge callback is raised instead.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            View top = FocusFinder.getInstance().findNextFocus((RecyclerView) view.getParent(), view, View.FOCUS_UP);

                            if (top != null){
                                top.requestFocus();
                            }else {
                                if (edgeKeyListener != null) {
                                    edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.u, 1);
                                }
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            View bottom = FocusFinder.getInstance().findNextFocus((RecyclerView) view.getParent(), view, View.FOCUS_DOWN);
                            if (bottom != null){
                                bottom.requestFocus();
                            }else {
                                if (edgeKeyListener != null) {
                                    edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.u, 3);
                                }
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            View left = FocusFinder.getInstance().findNextFocus((RecyclerView) view.getParent(), view, View.FOCUS_LEFT);
                            if (left != null){
                                left.requestFocus();
                            }else {
                                if (edgeKeyListener != null) {
                                    edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.u, 0);
                                }
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            View right = FocusFinder.getInstance().findNextFocus((RecyclerView) view.getParent(), view, View.FOCUS_RIGHT);
                            if (right != null){
                                right.requestFocus();
                            }else {
                                if (edgeKeyListener != null) {
                                    edgeKeyListener.onEdgeKey(itemViewOf(vh), vh.u, 2);
                                }
                            }
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });//End OnItemKeyListener
    }

    @Override
    public void a(final ItemBridgeAdapter.d vh) {
    }




    @Override
    public void d(final ItemBridgeAdapter.d vh) {
    }

    @Override
    public void c(final ItemBridgeAdapter.d vh) {

    }

    @Override
    public void e(final ItemBridgeAdapter.d vh) {

        // The original is restored only if the wrapper is still installed, so a listener set later
        // is kept.
        if (vh.u.view.getOnFocusChangeListener() instanceof FocusChangeWrapper) {
            vh.u.view.setOnFocusChangeListener(((FocusChangeWrapper) vh.u.view.getOnFocusChangeListener()).originalListener);
        }
        viewHolders.remove(vh);
    }


    @Override
    public void a(ViewHolderBase presenter, int nr) {
    }

    public RowItemPresenter() {
        this.columns = 1;
    }

    /**
     * This uses holder.a's parent, not the parent of holder.u.view; a null holder gives null.
     */
    public static View itemViewOf(ItemBridgeAdapter.d holder) {
        return holder != null ? ((View) holder.a.getParent()) : null;
    }

    /**
     * On its own it only forwards to the wrapped listener. originalListener stays public so the
     * wrapping can be undone.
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
