package com.drarivik.khealth;

import android.content.DialogInterface;

final class ExitDialogListener
  implements DialogInterface.OnClickListener
{
  final SettingActivity activity;
  
  ExitDialogListener(SettingActivity paramSettingActivity)
  {
    this.activity = paramSettingActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (!this.activity.downloadTask.needUpdate) {
      System.exit(0);
    }
    paramDialogInterface.dismiss();
  }
}
