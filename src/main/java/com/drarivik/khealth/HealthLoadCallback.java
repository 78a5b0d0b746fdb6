package com.drarivik.khealth;

final class HealthLoadCallback implements UpdateCallback {
    final HealthActivity activity;

    HealthLoadCallback(HealthActivity healthActivity) {
        activity = healthActivity;
    }

    @Override
    public final void onStart() {
        new HealthLoadTask(this).execute(null);
    }

    @Override
    public final void onFinish() {
        if (activity.loaded) {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
