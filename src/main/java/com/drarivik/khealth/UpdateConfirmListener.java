/*
 * Confirm button of SettingActivity's update dialog. With downloadTask.forceUpdate set, it clears
 * that flag and opens khealth.apk in the khealth directory. Otherwise it shows dialog 3, creates
 * updateChecker if needed, sets its running flag and starts a DownloadThread.
 */
package com.drarivik.khealth;

import android.content.DialogInterface;

import com.drarivik.khealth.data.PathUtils;
import com.drarivik.khealth.data.FileUtils;

import java.io.File;

final class UpdateConfirmListener
  implements DialogInterface.OnClickListener
{
  final SettingActivity activity;
  
  UpdateConfirmListener(SettingActivity settingActivity)
  {
    this.activity = settingActivity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.activity.downloadTask.forceUpdate)
    {
      this.activity.downloadTask.forceUpdate = false;
      FileUtils.openFile(PathUtils.getKhealthDir() + File.separator + "khealth.apk", this.activity);
    }
    else
    {
      this.activity.showDialog(3);
      if (this.activity.updateChecker == null) {
        this.activity.updateChecker = new SettingDownloadListener(this.activity);
      }
      // The flag must be set before the thread starts, because DownloadThread installs only if it
      // is still set when the download ends.
      this.activity.updateChecker.setRunning(true);
      new DownloadThread(this).start();
    }
  }
}
