/*
 * Collects one page of list results into HealthActivity.items and signals uiHandler with what 0 so
 * the list is shown. A refresh replaces the items; otherwise the page is appended to them.
 */
package com.drarivik.khealth;

import com.drarivik.khealth.data.ResultCallback;

import java.util.List;

final class HealthListListener implements ResultCallback {
    final HealthActivity activity;

    HealthListListener(HealthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final synchronized void onResult(final List results) {
        // The adapter reads items on the main thread, so the list is changed there.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity.refreshing) {
                    activity.items.clear();
                }
                activity.items.addAll(results);
                activity.uiHandler.sendEmptyMessage(0);
            }
        });
    }
}
