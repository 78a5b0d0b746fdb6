package com.drarivik.khealth;

import com.drarivik.khealth.data.ProgressCallback;

public final class SettingDownloadListener implements ProgressCallback
{
  final SettingActivity activity;
  private boolean running;
  
  public SettingDownloadListener(SettingActivity paramSettingActivity)
  {
    this.activity = paramSettingActivity;
    this.running = true;
  }
  
  public final void onProgress(long paramLong1, long paramLong2)
  {
    if (this.activity.downloadDialog != null) {
      this.activity.downloadDialog.setProgress((int)(paramLong1 * 100L / paramLong2));
    }
  }
  
  public final synchronized void setRunning(boolean paramBoolean)
  {
    this.running = paramBoolean;
  }
  
  public final synchronized boolean isRunning()
  {
    return this.running;
  }
}
