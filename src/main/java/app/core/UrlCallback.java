/*
 * Turns the config call's outcome into stored URLs: onFailure only logs, and onResponse parses the
 * whole body as an ApiProto before copying its map entries into UrlProvider.
 */
package app.core;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

/**
 * Stores the endpoint URLs of the API config answer. An answer with errCode != 0, or a failed call, leaves the
 * stored URLs as they are. The message is read field by field (its reflection getters are not there).
 */
public final class UrlCallback implements HttpCallback {

    private static final String TAG = "UrlCallback";

    public final UrlProvider provider;

    public UrlCallback(UrlProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onFailure(RealCall call, IOException e) {
        Log.w(TAG, "config request failed: " + e);
    }

    @Override
    public void onResponse(RealCall call, ResponseBody body) throws IOException {
        ApiConfig.ApiProto config = ApiConfig.ApiProto.parser.parseFrom(body.bytes());
        if (config.errCode != 0) {
            Log.w(TAG, LogUtil2.buildMessage("config errCode ", config.errCode));
            return;
        }
        for (Map.Entry<String, ApiConfig.Config> entry : config.getDataMap().entrySet()) {
            String url = entry.getValue().getUrl();
            // Blank URLs are skipped, so that key keeps whatever URL is stored for it, or its
            // default.
            if (!PluginBridge.isBlank(url)) {
                // The key must equal an ApiEndpoints constant's name for UrlProvider.getUrl to
                // find it; other keys are stored but never read by that method.
                provider.putUrl(entry.getKey(), url);
            }
        }
    }
}
