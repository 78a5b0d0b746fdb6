/*
 * Sends one GET to the client's baseUrl followed by the given query, and checks only the status. A
 * non-200 code or any IOException triggers the optional FailureCallback, any opened connection is
 * disconnected, and the response body is never read.
 */
package com.drarivik.khealth.data;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpGetThread
        extends Thread {
    final ApiClient owner;
    private final String url;
    private final Payload payload;
    private final FailureCallback callback;

    HttpGetThread(ApiClient owner,
                  String url,
                  FailureCallback callback) {
        this(owner, url, (Payload) null, callback);
    }

    private HttpGetThread(ApiClient owner,
                          String url,
                          Payload payload,
                          FailureCallback callback) {
        this.owner = owner;
        this.url = url;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HttpURLConnection conn = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it also
            // reaches the failure path.
            URL url = new URL(owner.baseUrl.concat(this.url));
            conn = (HttpURLConnection) url.openConnection();
            // getResponseCode is the call that actually sends the request and waits for the reply.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(getClass().getName(), "error!");
                // callback is optional; with a null one, failures are only logged.
                if (callback != null) {
                    callback.onFailure();
                }
            } else if (payload != null) {
                Payload payload = this.payload;
            }
        } catch (IOException e) {
            Log.e(getClass().getName(), e.toString());
            if (callback != null) {
                callback.onFailure();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
