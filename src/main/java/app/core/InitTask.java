/*
 * A Runnable that holds a Context and whose run method does nothing.
 */
package app.core;

import android.content.Context;

/** The app's start-up background task; it does nothing. */
public final class InitTask implements Runnable {

    public final Context context;

    public InitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
    }
}
