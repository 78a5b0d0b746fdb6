package com.drarivik.khealth;

import android.view.View;

import com.drarivik.khealth.ui.ViewStateListener;

final class ScanStateListener implements ViewStateListener {
    final HealthActivity activity;

    ScanStateListener(HealthActivity healthActivity) {
        activity = healthActivity;
    }

    @Override
    public final void onStateChanged(byte state) {
        switch (state) {
        case 2:
            if (!activity.loaded) {
                activity.scanButton.setBackgroundResource(R.drawable.ic_scan);
                activity.searchEdit.setFocusable(true);
                activity.searchEnabled = true;
            } else {
                activity.clearButton.setVisibility(View.GONE);
                activity.scanButton.setBackgroundResource(R.drawable.ic_scan);
                activity.searchEdit.setText("");
                activity.searchEdit.setFocusable(false);
                activity.searchEdit.setFocusableInTouchMode(true);
                activity.searchEnabled = false;
            }
            break;

        default:
            break;
        }
    }
}
