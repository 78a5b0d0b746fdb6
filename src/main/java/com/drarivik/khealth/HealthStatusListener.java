/*
 * Maps loader error codes to uiHandler messages: 23 sends 3 (empty tip), 20 sends 1 (failure), and
 * 25 sends both, 3 first; any other code sends nothing.
 */
package com.drarivik.khealth;

import com.drarivik.khealth.data.ErrorCallback;

final class HealthStatusListener implements ErrorCallback {
    final HealthActivity activity;

    HealthStatusListener(HealthActivity healthActivity) {
        activity = healthActivity;
    }

    @Override
    public final synchronized void onError(int status) {
        if (23 == status || 25 == status) {
            activity.uiHandler.sendEmptyMessage(3);
        }
        if (20 == status || 25 == status) {
            activity.uiHandler.sendEmptyMessage(1);
        }
    }
}
