/*
 * Reacts only to view state 2 by switching the search box between two modes depending on
 * inListMode; other states are ignored.
 */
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
            // Outside list mode the input becomes focusable and searching is set; in list mode the
            // clear icon hides, the text is emptied, focus is limited to touch mode and searching
            // is cleared.
            if (!activity.inListMode) {
                activity.searchButton.setBackgroundResource(R.drawable.ic_scan);
                activity.searchInput.setFocusable(true);
                activity.searching = true;
            } else {
                activity.cleanImage.setVisibility(View.GONE);
                activity.searchButton.setBackgroundResource(R.drawable.ic_scan);
                activity.searchInput.setText("");
                activity.searchInput.setFocusable(false);
                activity.searchInput.setFocusableInTouchMode(true);
                activity.searching = false;
            }
            break;

        default:
            break;
        }
    }
}
