/*
 * Handles a choice from SettingActivity's feedback list. What each index means depends on
 * gmailAvailable. With it set, index 0 composes a mail, 1 and 2 call the two weibo feedback
 * methods and 3 opens a forum page. Without it, every option moves down by one index.
 */
package com.drarivik.khealth;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

final class FeedbackDialogListener
  implements DialogInterface.OnClickListener
{
  final SettingActivity activity;
  
  FeedbackDialogListener(SettingActivity settingActivity)
  {
    this.activity = settingActivity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.activity.gmailAvailable) {
      if (which == 0)
      {
        // The explicit component targets a single mail app; if that app is not installed,
        // startActivity throws ActivityNotFoundException, which is turned into a toast.
        ComponentName componentName = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setComponent(componentName);
        // The recipient is a fixed address, while the subject and body come from string resources.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@support.example" });
        intent.putExtra(Intent.EXTRA_SUBJECT, this.activity.getString(R.string.setting_feedback));
        intent.putExtra(Intent.EXTRA_TEXT, 
          this.activity.getString(R.string.setting_feedback_weibo));
        try
        {
          this.activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
          Toast.makeText(this.activity.getApplicationContext(), R.string.cannot_find_gmail_client, Toast.LENGTH_SHORT).show();
        }
      }
      else if (which == 1)
      {
        this.activity.feedbackBySinaWeibo();
      }
      else if (which == 2)
      {
        this.activity.feedbackByTencentWeibo();
      }
      else if (which == 3)
      {
        // Opens the forum page in whatever app handles ACTION_VIEW for that URL.
        Uri uri = Uri.parse("http://forum.example/forum.php?mod=forumdisplay&fid=6495&mobile=yes");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.activity.startActivity(intent);
      }
    } else if (which == 0) {
      this.activity.feedbackBySinaWeibo();
    } else if (which == 1) {
      this.activity.feedbackByTencentWeibo();
    } else if (which == 2) {
      Uri uri = Uri.parse("http://forum.example/forum.php?mod=forumdisplay&fid=6495&mobile=yes");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      this.activity.startActivity(intent);
    }
  }
}
