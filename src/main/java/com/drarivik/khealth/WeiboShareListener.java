/*
 * Share button handler that sends the activity's share text plus page URL to a microblog client's
 * edit screen. When that package has no launch intent, it instead opens a web share page in a
 * viewer app, with the text URL-encoded as the title parameter.
 */
package com.drarivik.khealth;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import java.net.URLEncoder;

final class WeiboShareListener implements View.OnClickListener {
    
    final DetailActivity activity;

    WeiboShareListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public final void onClick(View v) {
		PackageManager pm = activity.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage("com.sina.weibo");
		String text = activity.shareText + activity.shareUrl;
		if (intent == null) {
		    // 没有安装微博客户端，调用网页分享新浪微博
		    Uri webUri = Uri.parse("http://v.t.sina.com.cn/share/share.php?title=" + URLEncoder.encode(text));
		    Intent intentWeb = new Intent(Intent.ACTION_VIEW, webUri);
		    activity.startActivity(intentWeb);
		} else {
			ComponentName comp = new ComponentName("com.sina.weibo",
					"com.sina.weibo.EditActivity");
			// The launch intent is retargeted as an ACTION_SEND to the client's edit activity,
			// with the combined text in EXTRA_TEXT.
			intent.setAction(Intent.ACTION_SEND);
			intent.setComponent(comp);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			activity.startActivity(intent);
		}
	}
}
