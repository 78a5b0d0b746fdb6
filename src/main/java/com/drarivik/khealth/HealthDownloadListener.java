/*
 * Progress callback that writes a percentage to HealthActivity's progressDialog and keeps a
 * synchronized running flag, true from creation, for callers to read and clear.
 */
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
  
  public HealthDownloadListener(HealthActivity healthActivity)
  {
    this.activity = healthActivity;
    this.active = true;
  }
  
  public final void onProgress(long downloaded, long total)
  {
    if (this.activity.progressDialog != null) {
      // The percentage is computed in long arithmetic, e.g. 512 of 2048 gives 25; total must be
      // non-zero, or the division throws.
      this.activity.progressDialog.setProgress((int)(downloaded * 100L / total));
    }
  }
  
  public final synchronized void setRunning(boolean running)
  {
    this.active = running;
  }
  
  public final synchronized boolean isRunning()
  {
    return this.active;
  }
}
