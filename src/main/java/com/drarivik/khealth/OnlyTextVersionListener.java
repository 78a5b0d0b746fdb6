/*
 * Saves the switch state under only_text_version each time it changes; commit writes
 * synchronously, so the value is stored before the handler returns.
 */
package com.drarivik.khealth;

import android.widget.CompoundButton;

final class OnlyTextVersionListener
  implements CompoundButton.OnCheckedChangeListener
{
  final SettingActivity activity;
  
  OnlyTextVersionListener(SettingActivity settingActivity)
  {
    this.activity = settingActivity;
  }
  
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    if (isChecked) {
      this.activity.prefs.edit().putBoolean("only_text_version", true).commit();
    } else if (!isChecked) {
      this.activity.prefs.edit().putBoolean("only_text_version", false).commit();
    }
  }
}
