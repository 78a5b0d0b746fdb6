package com.drarivik.khealth;

import android.content.Intent;

import java.util.TimerTask;

final class SplashTimerTask
  extends TimerTask
{
  final SplashActivity activity;
  
  SplashTimerTask(SplashActivity splashActivity)
  {
    this.activity = splashActivity;
  }
  
  public final void run()
  {
    Intent intent = new Intent(this.activity, HealthActivity.class);
    this.activity.startActivity(intent);
    this.activity.finish();
    // The timer has run its one task; its thread ends.
    this.activity.timer.cancel();
  }
}
