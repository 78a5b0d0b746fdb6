package com.drarivik.khealth;

import android.widget.CompoundButton;

final class OnlyTextVersionListener
  implements CompoundButton.OnCheckedChangeListener
{
  final SettingActivity activity;
  
  OnlyTextVersionListener(SettingActivity paramSettingActivity)
  {
    this.activity = paramSettingActivity;
  }
  
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (paramBoolean) {
      this.activity.prefs.edit().putBoolean("only_text_version", true).commit();
    } else if (!paramBoolean) {
      this.activity.prefs.edit().putBoolean("only_text_version", false).commit();
    }
  }
}
