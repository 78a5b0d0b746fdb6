/*
 * Dialog button handler for SettingActivity that only dismisses its own dialog, whichever button
 * was pressed, with no other effect.
 */
package com.drarivik.khealth;

import android.content.DialogInterface;

final class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final SettingActivity activity;
  
  DismissDialogListener(SettingActivity settingActivity)
  {
    this.activity = settingActivity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
