/*
 * Shows the splash layout, starts KhealthService and schedules SplashTimerTask to run once after
 * 1500 ms on a Timer thread. Each onStart obtains the analytics instance for the application
 * context and reports the app as active.
 */
package com.drarivik.khealth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarivik.khealth.data.Analytics;

import java.util.Timer;

public class SplashActivity extends Activity {
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        Intent intent = new Intent(this, KhealthService.class);
        startService(intent);
        timer = new Timer();
        timer.schedule(new SplashTimerTask(this), 1500);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.getInstance(getApplicationContext());
        Analytics.reportActive();
    }

}
