package com.drarivik.khealth;

import com.drarivik.khealth.data.ResultCallback;

import java.util.List;

final class HealthListListener implements ResultCallback {
    final HealthActivity activity;

    HealthListListener(HealthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final synchronized void onResult(List results) {
        if (activity.refreshing) {
            activity.items.clear();
        }
        activity.items.addAll(results);
        activity.uiHandler.sendEmptyMessage(0);
    }
}
