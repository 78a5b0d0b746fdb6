package com.drarivik.khealth;

import android.content.Intent;

import java.util.TimerTask;

final class SplashTimerTask
  extends TimerTask
{
  final SplashActivity activity;
  
  SplashTimerTask(SplashActivity paramSplashActivity)
  {
    this.activity = paramSplashActivity;
  }
  
  public final void run()
  {
    Intent localIntent = new Intent(this.activity, HealthActivity.class);
    this.activity.startActivity(localIntent);
    this.activity.finish();
    // The timer has run its one task; its thread ends.
    this.activity.timer.cancel();
  }
}
