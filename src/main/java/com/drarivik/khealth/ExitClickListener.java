/*
 * Terminates the whole process with System.exit(0) when the dialog button is pressed, without
 * finishing activities first.
 */
package com.drarivik.khealth;

import android.content.DialogInterface;

final class ExitClickListener implements android.content.DialogInterface.OnClickListener {
    final HealthActivity activity;

    ExitClickListener(HealthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        System.exit(0);
    }
}
