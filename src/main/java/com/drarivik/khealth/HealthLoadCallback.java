/*
 * Starts the first-page load task when loading begins and, when loading ends in list mode, sends
 * what 2 so the handler requests the next page.
 */
package com.drarivik.khealth;

final class HealthLoadCallback implements UpdateCallback {
    final HealthActivity activity;

    HealthLoadCallback(HealthActivity healthActivity) {
        activity = healthActivity;
    }

    @Override
    public final void onStart() {
        new HealthLoadTask(this).execute();
    }

    @Override
    public final void onFinish() {
        if (activity.inListMode) {
            activity.uiHandler.sendEmptyMessage(2);
        }
    }
}
