package com.drarivik.khealth;

import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final SettingActivity activity;
  
  DialogCancelListener(SettingActivity paramSettingActivity)
  {
    this.activity = paramSettingActivity;
  }
  
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    this.activity.updateChecker.setRunning(false);
  }
}
