/*
 * Share button handler that sends the activity's share text plus image URL to a microblog client's
 * compose screen. If the package has no launch intent, or the compose activity can't be started,
 * the text goes through DetailActivity.shareToTencentWeibo instead.
 */
package com.drarivik.khealth;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

final class TencentWeiboShareListener implements View.OnClickListener {

    final DetailActivity activity;

    TencentWeiboShareListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public final void onClick(View v) {
		PackageManager pm = activity.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage("com.tencent.WBlog");
		final String text = activity.shareText + activity.shareImageUrl;
		if (intent == null) {
		    // 没有安装腾讯微博客户端，调用网页分享腾讯微博
			DetailActivity.shareToTencentWeibo(activity, text);
		} else {
			try {
				ComponentName comp = new ComponentName("com.tencent.WBlog",
						"com.tencent.WBlog.activity.MicroblogInput");
				// The launch intent is reused but turned into an ACTION_SEND aimed at the compose
				// activity, with the text as EXTRA_TEXT.
				intent.setAction(Intent.ACTION_SEND);
				intent.setComponent(comp);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				DetailActivity.shareToTencentWeibo(activity, text);
			}
		}
	}
}
