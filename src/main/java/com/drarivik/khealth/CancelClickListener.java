/*
 * Closes the dialog whose button was pressed, whichever button it is; the dialog is dismissed
 * rather than cancelled, so no cancel listener runs.
 */
package com.drarivik.khealth;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final HealthActivity activity;

    CancelClickListener(HealthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
