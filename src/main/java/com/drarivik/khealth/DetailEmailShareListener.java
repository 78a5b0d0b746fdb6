/*
 * Builds a mail share from the first entry of DetailActivity.detailList and hands it to a chooser.
 * The body joins the title, the formatted date in shareText, category, brand, zone and level, then
 * the event, harm and identification texts separated by blank lines, and ends with the app name as
 * a hashtag and a footer line.
 */
package com.drarivik.khealth;

import android.content.Intent;
import android.view.View;

final class DetailEmailShareListener implements View.OnClickListener {
    final DetailActivity activity;

    DetailEmailShareListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public final void onClick(View v) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // Index 0 is used throughout, so detailList must hold at least one item; shareText is
        // filled by DetailHandler when the detail loads, which is also when the share buttons
        // become clickable.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.detailList.get(0).getTitle());
        emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                activity.detailList.get(0).getTitle() + "\n\n" + activity.getString(R.string.time)
                        + activity.shareText + "\n\n" + activity.getString(R.string.category,
                        activity.detailList.get(0).getTagName()) + "    "
                        + activity.getString(R.string.brand, activity.detailList.get(0).getBrand())
                        + "\n\n" + activity.getString(R.string.zone,
                        activity.detailList.get(0).getAuthor()) + "    "
                        + activity.getString(R.string.harm_level)
                        + activity.detailList.get(0).getLevel()
                        + activity.getString(R.string.detail_level) + "\n\n"
                        + activity.getString(R.string.detail_event) + "\n\n"
                        + activity.detailList.get(0).getExtra() + "\n\n\n"
                        + activity.getString(R.string.detail_harm) + "\n\n"
                        + activity.detailList.get(0).getHash() + "\n\n\n"
                        + activity.getString(R.string.detail_identification) + "\n\n"
                        + activity.detailList.get(0).getMeta() + "\n\n\n#"
                        + activity.getString(R.string.app_name) + "#\n\n-----------------\n\n"
                        + activity.getString(R.string.detail_ext_mail));
        // The message/rfc822 type limits the chooser to apps that handle mail.
        emailIntent.setType("message/rfc822");
        activity.startActivity(Intent.createChooser(emailIntent,
                activity.getString(R.string.choose_mail_client)));
    }
}
