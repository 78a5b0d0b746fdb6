/*
 * Re-sends a failed report with the same client and parameters. The retry passes no callback of
 * its own.
 */
package com.drarivik.khealth.data;

final class RetryCallback implements FailureCallback {
    final Analytics analytics;
    final ApiClient client;
    final String[][] params;

    RetryCallback(Analytics analytics, ApiClient client, String[][] params) {
        this.analytics = analytics;
        this.client = client;
        this.params = params;
    }

    @Override
    public final void onFailure() {
        client.request(params);
    }
}
