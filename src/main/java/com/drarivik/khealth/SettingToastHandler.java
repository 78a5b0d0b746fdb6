package com.drarivik.khealth;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SettingToastHandler
  extends Handler
{
  final SettingActivity activity;
  
  SettingToastHandler(SettingActivity paramSettingActivity)
  {
    this.activity = paramSettingActivity;
  }
  
  public final void handleMessage(Message paramMessage)
  {
    Toast.makeText(this.activity.getApplicationContext(), paramMessage.what, 0).show();
    this.activity.downloadDialog.cancel();
    this.activity.downloadDialog.dismiss();
  }
}
