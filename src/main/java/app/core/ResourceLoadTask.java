/*
 * Wraps one module name as a Callable so an executor can fetch the modules concurrently. call
 * returns load's DownloadResult, which reports failures as a status rather than throwing.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.Callable;

/** Fetches one plugin module (ResourceCache.load); initAll runs the four in parallel. */
public class ResourceLoadTask implements Callable<DownloadResult> {
    private final ResourceCache cache;
    private final Context context;
    private final String name;

    public ResourceLoadTask(ResourceCache cache, Context context, String name) {
        this.cache = cache;
        this.context = context;
        this.name = name;
    }

    @Override
    public DownloadResult call() {
        return cache.load(context, name);
    }
}
