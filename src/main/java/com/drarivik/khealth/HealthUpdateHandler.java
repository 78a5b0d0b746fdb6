/*
 * Turns the outcome of an update check, carried in msg.what, into the next HealthActivity dialog.
 */
package com.drarivik.khealth;

import android.os.Handler;
import android.os.Message;

/**
 * 根据更新检测结果关闭进度Dialog并弹出对应的Dialog
 *
 */
final class HealthUpdateHandler
  extends Handler
{
  final HealthActivity activity;
  
  HealthUpdateHandler(HealthActivity healthActivity)
  {
    this.activity = healthActivity;
  }
  
  public final void handleMessage(Message msg)
  {
    // The update flag is cleared and the progress dialog dismissed for every what, including
    // values that open no dialog.
    HealthActivity.clearUpdateStarted(this.activity);
    this.activity.progressDialog.dismiss();
    switch (msg.what)
    {
    default: 
      return;
    case 0: 
      this.activity.showDialog(1);
      return;
    case 1: 
      this.activity.showDialog(2);
      return;
    }
  }
}
