package com.drarivik.khealth;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.drarivik.khealth.data.Analytics;

import java.io.File;
import java.math.BigDecimal;

final class ClearCacheDialogListener
  implements DialogInterface.OnClickListener
{
  final SettingActivity activity;
  
  ClearCacheDialogListener(SettingActivity paramSettingActivity)
  {
    this.activity = paramSettingActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    String[] fileNames;
    int i;
    if ("mounted".equals(Environment.getExternalStorageState()))
    {
      if ((this.activity.apkDir.exists()) && (this.activity.apkDir.list() != null))
      {
        fileNames = this.activity.apkDir.list();
        long l1 = 0L;
        for (i = 0; i < fileNames.length; i++)
        {
          File file = new File(this.activity.storagePaths.picCacheDir, fileNames[i]);
          long l2 = file.length();
          if (file.delete()) {
            l1 += l2;
          }
        }
        paramDialogInterface.dismiss();
        if (l1 != 0L) {
          StringBuilder localStringBuilder = new StringBuilder().append(this.activity.getString(R.string.health_clean_finish));
          // 将已清理的字节数格式化为保留两位小数的 GB/MB/KB 文本
          String sizeText;
          if (l1 < 0L) {
            sizeText = "" + l1;
          } else if (l1 >= 1073741824L) {
            long rem1 = l1 % 1073741824L;
            long rem2 = 10L * rem1 % 1073741824L;
            long rem3 = 10L * rem2 % 1073741824L;
            String digits = String.valueOf(l1 / 1073741824L) + "." + String.valueOf(10L * rem1 / 1073741824L)
              + String.valueOf(10L * rem2 / 1073741824L) + String.valueOf(10L * rem3 / 1073741824L);
            sizeText = String.format("%sGB", new BigDecimal(digits).setScale(2, 4).toString());
          } else if (l1 >= 1048576L) {
            long rem1 = l1 % 1048576L;
            long rem2 = 10L * rem1 % 1048576L;
            long rem3 = 10L * rem2 % 1048576L;
            String digits = String.valueOf(l1 / 1048576L) + "." + String.valueOf(10L * rem1 / 1048576L)
              + String.valueOf(10L * rem2 / 1048576L) + String.valueOf(10L * rem3 / 1048576L);
            sizeText = String.format("%sMB", new BigDecimal(digits).setScale(2, 4).toString());
          } else if (l1 >= 1024L) {
            long rem1 = l1 % 1024L;
            long rem2 = 10L * rem1 % 1024L;
            long rem3 = 10L * rem2 % 1024L;
            String digits = String.valueOf(l1 / 1024L) + "." + String.valueOf(10L * rem1 / 1024L)
              + String.valueOf(10L * rem2 / 1024L) + String.valueOf(10L * rem3 / 1024L);
            sizeText = String.format("%sKB", new BigDecimal(digits).setScale(2, 4).toString());
          } else {
            sizeText = l1 != 0L ? "< 1 KB" : "0 KB";
          }
          Toast.makeText(this.activity, 
            localStringBuilder.append(sizeText).toString(), 
            0).show();
        } else {
          Toast.makeText(this.activity, 
            this.activity.getString(R.string.health_clean_noneed), 0).show();
        }
        Analytics.getInstance(this.activity.getApplicationContext()).reportClick("IMG_CLEAN_Y");
      }
      else
      {
        Toast.makeText(this.activity, this.activity.getString(R.string.health_clean_noneed), 0).show();
        Analytics.getInstance(this.activity.getApplicationContext()).reportClick("IMG_CLEAN_Y");
      }
    }
    else
    {
      Toast.makeText(this.activity, this.activity.getString(R.string.health_clean_unmount), 0).show();
      Analytics.getInstance(this.activity.getApplicationContext()).reportClick("IMG_CLEAN_Y");
    }
  }
}
