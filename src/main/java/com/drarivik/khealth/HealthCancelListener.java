/*
 * When the dialog is cancelled, clears the running flag on the activity's download helper, which
 * UpdateDownloadThread checks once its download call returns.
 */
package com.drarivik.khealth;

import android.content.DialogInterface;

final class HealthCancelListener implements DialogInterface.OnCancelListener {
    final HealthActivity activity;

    HealthCancelListener(HealthActivity healthActivity) {
        activity = healthActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.helper.setRunning(false);
    }
}
