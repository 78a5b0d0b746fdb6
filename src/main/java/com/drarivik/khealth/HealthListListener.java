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
            activity.healthList.clear();
        }
        activity.healthList.addAll(results);
        activity.handler.sendEmptyMessage(0);
    }
}
