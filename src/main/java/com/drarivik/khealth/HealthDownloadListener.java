package com.drarivik.khealth;

import com.drarivik.khealth.data.ProgressCallback;

/**
 * 更新下载进度回调，刷新进度Dialog
 */
public final class HealthDownloadListener
  implements ProgressCallback
{
  final HealthActivity activity;
  private boolean active;
  
  public HealthDownloadListener(HealthActivity paramHealthActivity)
  {
    this.activity = paramHealthActivity;
    this.active = true;
  }
  
  public final void onProgress(long paramLong1, long paramLong2)
  {
    if (this.activity.progressDialog != null) {
      this.activity.progressDialog.setProgress((int)(paramLong1 * 100L / paramLong2));
    }
  }
  
  public final synchronized void setRunning(boolean paramBoolean)
  {
    this.active = paramBoolean;
  }
  
  public final synchronized boolean isRunning()
  {
    return this.active;
  }
}
