package com.drarivik.khealth;

import android.widget.CompoundButton;

final class StoreCacheListener
  implements CompoundButton.OnCheckedChangeListener
{
  final SettingActivity activity;
  
  StoreCacheListener(SettingActivity paramSettingActivity)
  {
    this.activity = paramSettingActivity;
  }
  
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (paramBoolean) {
      this.activity.prefs.edit().putBoolean("store_content_cache", true).commit();
    } else if (!paramBoolean) {
      this.activity.prefs.edit().putBoolean("store_content_cache", false).commit();
    }
  }
}
