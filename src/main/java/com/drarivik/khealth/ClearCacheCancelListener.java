package com.drarivik.khealth;

import android.content.DialogInterface;

import com.drarivik.khealth.data.Analytics;

final class ClearCacheCancelListener
  implements DialogInterface.OnClickListener
{
  final SettingActivity activity;
  
  ClearCacheCancelListener(SettingActivity paramSettingActivity)
  {
    this.activity = paramSettingActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    Analytics.getInstance(this.activity.getApplicationContext()).reportClick("IMG_CLEAN_N");
  }
}
