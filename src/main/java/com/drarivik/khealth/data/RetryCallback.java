package com.drarivik.khealth.data;

final class RetryCallback implements FailureCallback {
    final Analytics analytics;
    final ApiClient client;
    final String[][] params;

    RetryCallback(Analytics analytics1, ApiClient apiclient, String[][] params1) {
        analytics = analytics1;
        client = apiclient;
        params = params1;
    }

    @Override
    public final void onFailure() {
        client.request(params);
    }
}
