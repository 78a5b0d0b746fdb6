/*
 * Runs as a test only for its printout: it asserts nothing, and each step waits on a condition
 * passed to until.
 */
package com.drarivik.khealth;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command (see README): the launcher under Robolectric on the stub servers, followed into
 * HealthActivity, printing what the screen shows once page 0 has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends Host {

    @Test
    public void start() throws Exception {
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The next activity is read from the splash's shadow only once the splash is finishing,
        // after it has issued its start intent.
        until(() -> splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        final HealthActivity health = Robolectric.buildActivity(HealthActivity.class, next).setup().get();
        // A set adapter together with a hidden progress dialog marks the first page as loaded.
        until(() -> health.adapter != null && !health.progressDialog.isShowing());
        ListView list = (ListView) health.findViewById(R.id.listView);
        // Gives the list an explicit size before its rows are read.
        list.layout(0, 0, 480, 8000);
        System.out.println("== " + ((TextView) health.findViewById(R.id.title_text)).getText());
        // The list's adapter also counts its header views, so the rows start after them.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.title)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.date)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.brandtitle)).getText());
        }
    }
}
