/*
 * AsyncTask base whose parameters, progress and result are plain Objects.
 */
package app.core;

import android.os.AsyncTask;

public abstract class AsyncTaskBase extends AsyncTask<Object, Object, Object> {
}
