/*
 * Exits the whole process through System.exit when downloadTask reports no pending update; with an
 * update pending it only dismisses the dialog.
 */
package com.drarivik.khealth;

import android.content.DialogInterface;

final class ExitDialogListener
  implements DialogInterface.OnClickListener
{
  final SettingActivity activity;
  
  ExitDialogListener(SettingActivity settingActivity)
  {
    this.activity = settingActivity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    if (!this.activity.downloadTask.needUpdate) {
      System.exit(0);
    }
    dialog.dismiss();
  }
}
