/*
 * Handles update-check results: every message first clears the downloading state and dismisses
 * downloadDialog; then what 0 shows dialog 1, what 1 shows dialog 2, and any other value does
 * nothing more.
 */
package com.drarivik.khealth;

import android.os.Handler;
import android.os.Message;

final class SettingHandler
  extends Handler
{
  final SettingActivity activity;
  
  SettingHandler(SettingActivity settingActivity)
  {
    this.activity = settingActivity;
  }
  
  public final void handleMessage(Message msg)
  {
    SettingActivity.clearDownloading(this.activity);
    this.activity.downloadDialog.dismiss();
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
