/*
 * Saves the switch state under store_content_cache each time it changes; commit writes
 * synchronously, so the value is stored before the handler returns.
 */
package com.drarivik.khealth;

import android.widget.CompoundButton;

final class StoreCacheListener
  implements CompoundButton.OnCheckedChangeListener
{
  final SettingActivity activity;
  
  StoreCacheListener(SettingActivity settingActivity)
  {
    this.activity = settingActivity;
  }
  
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    if (isChecked) {
      this.activity.prefs.edit().putBoolean("store_content_cache", true).commit();
    } else if (!isChecked) {
      this.activity.prefs.edit().putBoolean("store_content_cache", false).commit();
    }
  }
}
