/*
 * Wraps a native library's service entry points around a long handle, and getServicePort asks
 * native code for the port only while that handle is positive, returning 0 otherwise or on any
 * failure.
 */
package com.lansario.scloud;

import app.core.LogUtil2;

public class SceAgent {

    public long handle;

    public final native long nStartService(String json);
    public final native long nStopService(long handle);
    public final native long nGetServicePort(long handle);
    public final native String nGetPlayUrl(String videoid, String params);
    public final native String nGetVersionName();
    public final native long nGetVersionCode();

    public long getServicePort()
    {
        long port = 0;

        try {
            if (handle > 0) {
                port = nGetServicePort(handle);
            }
        }
        catch (Exception e) {
            LogUtil2.error("[SceAgent.getServicePort] exception: " + e.toString());
        }
        catch (Error e) {
            LogUtil2.error("[SceAgent.getServicePort] error: " + e.toString());
        }

        return port;
    }

}
