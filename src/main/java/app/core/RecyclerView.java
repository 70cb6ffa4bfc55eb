package app.core;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * The smooth-scroller part of a list view that SmoothScroller extends (compile-only: nothing in
 * the app starts a SmoothScroller).
 */
public class RecyclerView {

    public abstract static class v {
        /** Target position, -1 when none. */
        public int a = -1;

        /** Direction towards the target position; null when unknown. */
        public PointF a(int targetPosition) {
            return null;
        }

        /** Called when scrolling stops. */
        public void a() {
        }

        /** Stops scrolling. */
        public final void b() {
            a();
        }

        /** One scroll step: dx (a), dy (b), duration (c), position to jump to (d), interpolator (e), changed (f). */
        public static class a {
            public int a;
            public int b;
            public int c;
            public int d = -1;
            public Interpolator e;
            public boolean f;
        }
    }
}
