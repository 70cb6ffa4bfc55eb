/*
 * Runs work off the main thread and delivers its result through a handler bound to the main
 * looper. This works whichever thread created or started the task.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

/** doInBackground on its own thread, then onPostExecute with its result on the main thread. */
public abstract class BackgroundTask {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public abstract Object doInBackground();

    public abstract void onPostExecute(Object result);

    /**
     * Each call starts a fresh thread, so calling it twice runs the work twice. If doInBackground
     * throws, the thread ends and onPostExecute is never posted.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }).start();
    }
}
