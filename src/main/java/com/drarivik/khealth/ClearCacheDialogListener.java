/*
 * Positive button of the cache-clearing dialog in SettingActivity. When external storage is
 * mounted, it deletes cached files, adds up the bytes actually freed and shows that size in a
 * toast. If nothing was freed or the storage is not mounted, it shows a no-need or unmounted toast
 * instead. Every branch ends by reporting an IMG_CLEAN_Y click, so the count tracks confirmations
 * rather than successful deletions.
 */
package com.drarivik.khealth;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.drarivik.khealth.data.Analytics;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

final class ClearCacheDialogListener
  implements DialogInterface.OnClickListener
{
  final SettingActivity activity;
  
  ClearCacheDialogListener(SettingActivity settingActivity)
  {
    this.activity = settingActivity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    String[] fileNames;
    int i;
    // External storage must be mounted before any file is touched; otherwise only the unmounted
    // toast is shown.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
    {
      // list() returns null when apkDir is not a readable directory, so both checks guard the
      // loop; a missing or unlistable directory falls through to the no-need toast.
      if ((this.activity.apkDir.exists()) && (this.activity.apkDir.list() != null))
      {
        fileNames = this.activity.apkDir.list();
        long freed = 0L;
        // Each name listed in apkDir is looked up in storagePaths.picCacheDir, and its size is
        // added only when delete() succeeds, so a failed deletion does not raise the total.
        for (i = 0; i < fileNames.length; i++)
        {
          File file = new File(this.activity.storagePaths.picCacheDir, fileNames[i]);
          // The length is read before deleting because a file that no longer exists reports 0.
          long length = file.length();
          if (file.delete()) {
            freed += length;
          }
        }
        dialog.dismiss();
        // A zero total means nothing was removed, so the no-need toast is shown instead of a size.
        if (freed != 0L) {
          StringBuilder builder = new StringBuilder().append(this.activity.getString(R.string.health_clean_finish));
          // 将已清理的字节数格式化为保留两位小数的 GB/MB/KB 文本
          String sizeText;
          if (freed < 0L) {
            sizeText = "" + freed;
          } else if (freed >= 1073741824L) {
            // Each step multiplies the remainder by ten and divides again, giving the next decimal
            // digit without floating point; the third digit is truncated before BigDecimal rounds
            // HALF_UP to two places.
            long rem1 = freed % 1073741824L;
            long rem2 = 10L * rem1 % 1073741824L;
            long rem3 = 10L * rem2 % 1073741824L;
            String digits = String.valueOf(freed / 1073741824L) + "." + String.valueOf(10L * rem1 / 1073741824L)
              + String.valueOf(10L * rem2 / 1073741824L) + String.valueOf(10L * rem3 / 1073741824L);
            sizeText = String.format("%sGB", new BigDecimal(digits).setScale(2, RoundingMode.HALF_UP).toString());
          } else if (freed >= 1048576L) {
            long rem1 = freed % 1048576L;
            long rem2 = 10L * rem1 % 1048576L;
            long rem3 = 10L * rem2 % 1048576L;
            String digits = String.valueOf(freed / 1048576L) + "." + String.valueOf(10L * rem1 / 1048576L)
              + String.valueOf(10L * rem2 / 1048576L) + String.valueOf(10L * rem3 / 1048576L);
            sizeText = String.format("%sMB", new BigDecimal(digits).setScale(2, RoundingMode.HALF_UP).toString());
          } else if (freed >= 1024L) {
            // Worked example: freed = 1536 gives rem1 = 512 and digits 1, 5, 0, 0, so the text is
            // "1.500", which rounds to "1.50KB".
            long rem1 = freed % 1024L;
            long rem2 = 10L * rem1 % 1024L;
            long rem3 = 10L * rem2 % 1024L;
            String digits = String.valueOf(freed / 1024L) + "." + String.valueOf(10L * rem1 / 1024L)
              + String.valueOf(10L * rem2 / 1024L) + String.valueOf(10L * rem3 / 1024L);
            sizeText = String.format("%sKB", new BigDecimal(digits).setScale(2, RoundingMode.HALF_UP).toString());
          } else {
            // Totals from 1 to 1023 bytes are shown as "< 1 KB" rather than as a byte count.
            sizeText = freed != 0L ? "< 1 KB" : "0 KB";
          }
          Toast.makeText(this.activity, 
            builder.append(sizeText).toString(), 
            0).show();
        } else {
          Toast.makeText(this.activity, 
            this.activity.getString(R.string.health_clean_noneed), Toast.LENGTH_SHORT).show();
        }
        Analytics.getInstance(this.activity.getApplicationContext()).reportClick("IMG_CLEAN_Y");
      }
      else
      {
        Toast.makeText(this.activity, this.activity.getString(R.string.health_clean_noneed), Toast.LENGTH_SHORT).show();
        Analytics.getInstance(this.activity.getApplicationContext()).reportClick("IMG_CLEAN_Y");
      }
    }
    else
    {
      Toast.makeText(this.activity, this.activity.getString(R.string.health_clean_unmount), Toast.LENGTH_SHORT).show();
      Analytics.getInstance(this.activity.getApplicationContext()).reportClick("IMG_CLEAN_Y");
    }
  }
}
