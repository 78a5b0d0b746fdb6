/*
 * Fire-and-forget GET client: create binds a Context and base URL, and each request turns the
 * String[][] content into a query string that an HttpGetThread appends to baseUrl and sends.
 * Failures are reported only through the optional FailureCallback.
 */
package com.drarivik.khealth.data;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

public final class ApiClient
        implements RequestSource {
    private final File cacheFile;
    /**
     * Static, so each new client replaces it with its own application context.
     */
    private static Context appContext;
    private ThreadPoolExecutor executor;
    private boolean enabled = true;
    final String baseUrl;

    private ApiClient(Context context, String base) {
        appContext = context.getApplicationContext();
        baseUrl = base;
        cacheFile = new File(context.getCacheDir().getAbsolutePath() + File.separatorChar + "cache.data");
    }

    public final static ApiClient create(Context context, String baseUrl) {
        return new ApiClient(context, baseUrl);
    }

    public final void request(String[][] content) {
        request(content, null);
    }

    public final void request(String[][] content, FailureCallback callback) {
        String query = AppUtils.buildQueryString(content);
        HttpGetThread httpGet = new HttpGetThread(this, query, callback);
        // Without an executor, every request starts its own thread. With one, the thread object
        // runs as a plain Runnable on a pool thread instead of being started.
        if (executor == null) {
            httpGet.start();
        } else {
            executor.submit(httpGet);
        }
    }
}
