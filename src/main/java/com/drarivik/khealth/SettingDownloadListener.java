/*
 * Progress callback for SettingActivity that sets downloadDialog to downloaded*100/total, e.g. 1
 * of 4 bytes gives 25, with total required to be non-zero. Its synchronized running flag starts
 * true and is set, read and cleared by the update listeners and DownloadThread.
 */
package com.drarivik.khealth;

import com.drarivik.khealth.data.ProgressCallback;

public final class SettingDownloadListener implements ProgressCallback
{
  final SettingActivity activity;
  private boolean running;
  
  public SettingDownloadListener(SettingActivity settingActivity)
  {
    this.activity = settingActivity;
    this.running = true;
  }
  
  public final void onProgress(long downloaded, long total)
  {
    if (this.activity.downloadDialog != null) {
      this.activity.downloadDialog.setProgress((int)(downloaded * 100L / total));
    }
  }
  
  public final synchronized void setRunning(boolean running)
  {
    this.running = running;
  }
  
  public final synchronized boolean isRunning()
  {
    return this.running;
  }
}
