/*
 * Click handler for DetailActivity that opens an SMS composer with no recipient (smsto:); the
 * message body is the activity's share text followed directly by its share URL.
 */
package com.drarivik.khealth;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DetailMessageShareListener implements View.OnClickListener {

    final DetailActivity activity;

    DetailMessageShareListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", activity.shareText + activity.shareUrl);
        activity.startActivity(intent);
    }
}
