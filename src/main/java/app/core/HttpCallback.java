package app.core;

import java.io.IOException;

/** Receives the outcome of an asynchronous call. */
public interface HttpCallback {

    void onFailure(wp call, IOException e);

    void onResponse(wp call, ResponseBody body) throws IOException;
}
