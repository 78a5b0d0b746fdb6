/*
 * Dialog-cancel handler that clears updateChecker's running flag; DownloadThread reads that flag
 * after downloading and reports a pause instead of installing.
 */
package com.drarivik.khealth;

import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final SettingActivity activity;
  
  DialogCancelListener(SettingActivity settingActivity)
  {
    this.activity = settingActivity;
  }
  
  public final void onCancel(DialogInterface dialog)
  {
    this.activity.updateChecker.setRunning(false);
  }
}
