/*
 * Checks the cold start under Robolectric: the application object is KHealth, and creating the
 * splash screen starts KhealthService and sends a REPORT_ACTIVE report. The splash then finishes
 * after starting HealthActivity.
 */
package com.drarivik.khealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends Host {

    @Test
    public void startShowsSplashThenOpensTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof KHealth);
        final ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The service start is recorded on the application's shadow, not the activity's.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(KhealthService.class.getName(), service.getComponent().getClassName());
        until(() -> reported("REPORT_ACTIVE"));
        // The splash must finish before its started-activity record is read for the list screen.
        until(() -> controller.get().isFinishing());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(HealthActivity.class.getName(), next.getComponent().getClassName());
    }
}
