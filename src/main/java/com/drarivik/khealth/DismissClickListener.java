/*
 * Dismisses the dialog when its button is pressed; as with any dismiss, cancel listeners such as
 * HealthCancelListener are not called.
 */
package com.drarivik.khealth;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final HealthActivity activity;

    DismissClickListener(HealthActivity healthActivity) {
        activity = healthActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
