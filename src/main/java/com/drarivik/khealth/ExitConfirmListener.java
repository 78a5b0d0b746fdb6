/*
 * Exits the process when the HealthActivity update task reports that no update is needed;
 * otherwise re-allows the update popup in UpdatePrefs and closes the dialog, leaving the app
 * running.
 */
package com.drarivik.khealth;

import android.content.DialogInterface;

import com.drarivik.khealth.data.UpdatePrefs;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final HealthActivity activity;

    ExitConfirmListener(HealthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!activity.updateTask.needUpdate) {
            System.exit(0);
        }
        UpdatePrefs.getInstance(activity.getApplicationContext()).allowUpdatePopup();
        dialog.dismiss();
    }
}
