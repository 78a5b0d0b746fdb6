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
  
  FeedbackDialogListener(SettingActivity paramSettingActivity)
  {
    this.activity = paramSettingActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (this.activity.gmailAvailable) {
      if (paramInt == 0)
      {
        ComponentName localComponentName = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        Intent localIntent = new Intent();
        localIntent.setAction("android.intent.action.SEND");
        localIntent.setComponent(localComponentName);
        localIntent.putExtra("android.intent.extra.EMAIL", new String[] { "feedback@support.example" });
        localIntent.putExtra("android.intent.extra.SUBJECT", this.activity.getString(R.string.setting_feedback));
        localIntent.putExtra("android.intent.extra.TEXT", 
          this.activity.getString(R.string.setting_feedback_weibo));
        try
        {
          this.activity.startActivity(localIntent);
        }
        catch (ActivityNotFoundException localActivityNotFoundException)
        {
          Toast.makeText(this.activity.getApplicationContext(), R.string.cannot_find_gmail_client, 0).show();
        }
      }
      else if (paramInt == 1)
      {
        this.activity.feedbackBySinaWeibo();
      }
      else if (paramInt == 2)
      {
        this.activity.feedbackByTencentWeibo();
      }
      else if (paramInt == 3)
      {
        Uri uri = Uri.parse("http://forum.example/forum.php?mod=forumdisplay&fid=6495&mobile=yes");
        Intent localIntent = new Intent("android.intent.action.VIEW", uri);
        this.activity.startActivity(localIntent);
      }
    } else if (paramInt == 0) {
      this.activity.feedbackBySinaWeibo();
    } else if (paramInt == 1) {
      this.activity.feedbackByTencentWeibo();
    } else if (paramInt == 2) {
      Uri uri = Uri.parse("http://forum.example/forum.php?mod=forumdisplay&fid=6495&mobile=yes");
      Intent localIntent = new Intent("android.intent.action.VIEW", uri);
      this.activity.startActivity(localIntent);
    }
  }
}
