/*
 * Negative button of the cache-clearing dialog in SettingActivity: closes the dialog without
 * deleting anything and records an IMG_CLEAN_N click through the Analytics singleton.
 */
package com.drarivik.khealth;

import android.content.DialogInterface;

import com.drarivik.khealth.data.Analytics;

final class ClearCacheCancelListener
  implements DialogInterface.OnClickListener
{
  final SettingActivity activity;
  
  ClearCacheCancelListener(SettingActivity settingActivity)
  {
    this.activity = settingActivity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    Analytics.getInstance(this.activity.getApplicationContext()).reportClick("IMG_CLEAN_N");
  }
}
