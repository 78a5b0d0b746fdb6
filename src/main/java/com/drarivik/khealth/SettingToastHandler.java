/*
 * Shows msg.what in a short toast as a string resource id, then cancels and dismisses
 * downloadDialog, so senders must put a valid resource id in what.
 */
package com.drarivik.khealth;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SettingToastHandler
  extends Handler
{
  final SettingActivity activity;
  
  SettingToastHandler(SettingActivity settingActivity)
  {
    this.activity = settingActivity;
  }
  
  public final void handleMessage(Message msg)
  {
    Toast.makeText(this.activity.getApplicationContext(), msg.what, Toast.LENGTH_SHORT).show();
    this.activity.downloadDialog.cancel();
    this.activity.downloadDialog.dismiss();
  }
}
