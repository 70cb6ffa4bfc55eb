/*
 * The callback of an asynchronous RealCall: onFailure gets an IOException, and onResponse gets the
 * body and may itself throw.
 */
package app.core;

import java.io.IOException;

/** Receives the outcome of an asynchronous call. */
public interface HttpCallback {

    void onFailure(RealCall call, IOException e);

    void onResponse(RealCall call, ResponseBody body) throws IOException;
}
