/*
 * Turns the outcome of a detail load into UI on DetailActivity: what 0 fills every view from the
 * first detail item, what 1 shows the failure view, and other codes are ignored. Besides filling
 * views, case 0 precomputes the date text and the two share strings that the share listeners read
 * later, enables the share buttons, and starts an image load unless the text-only preference is
 * on.
 */
package com.drarivik.khealth;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;

import com.drarivik.khealth.data.ImageLoadTask;

final class DetailHandler extends Handler {
    final DetailActivity activity;

    DetailHandler(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            DetailActivity.showContent(activity);
            activity.titleView.setText(activity.detailList.get(0).getTitle());
            activity.categoryView.setText(activity.getString(R.string.category,
                    activity.detailList.get(0).getTagName()));
            activity.brandView.setText(activity.getString(R.string.brand,
                    activity.detailList.get(0).getBrand()));
            activity.areaView.setText(activity.getString(R.string.zone, activity.detailList.get(0)
                    .getAuthor()));
            activity.levelBar.setNumStars(activity.detailList.get(0).getLevel());
            // The description is read as yyyyMMdd by position; text shorter than eight characters
            // makes substring throw.
            String time = activity.detailList.get(0).getDescription();
            String year = time.substring(0, 4);
            String mon = time.substring(4, 6);
            String day = time.substring(6, 8);
            // A single leading zero is dropped from month and day, so 20130507 becomes 2013-5-7 in
            // dateView and the same numbers in shareText.
            if (mon.startsWith("0")) {
                mon = mon.substring(1, 2);
            }
            if (day.startsWith("0")) {
                day = day.substring(1, 2);
            }
            activity.dateView.setText(year + "-" + mon + "-" + day);
            activity.shareText = year + activity.getString(R.string.detail_year) + mon
                    + activity.getString(R.string.detail_month) + day
                    + activity.getString(R.string.detail_day);
            // shareUrl and shareImageUrl differ only in the name after the @ sign; both continue
            // with brand, title and the detail_ext string.
            activity.shareUrl = "，@" + activity.getString(R.string.app_name) + " "
                    + activity.getString(R.string.detail_uncover)
                    + activity.detailList.get(0).getBrand() + "，"
                    + activity.detailList.get(0).getTitle() + "。"
                    + activity.getString(R.string.detail_ext);
            activity.shareImageUrl = "，@" + activity.getString(R.string.detail_share_qq) + " "
                    + activity.getString(R.string.detail_uncover)
                    + activity.detailList.get(0).getBrand() + "，"
                    + activity.detailList.get(0).getTitle() + "。"
                    + activity.getString(R.string.detail_ext);
            activity.eventView.setText(activity.detailList.get(0).getExtra());
            activity.harmView.setText(activity.detailList.get(0).getHash());
            activity.methodView.setText(activity.detailList.get(0).getMeta());
            // The share buttons become clickable only here, after the fields their listeners read
            // have been set.
            activity.sinaButton.setClickable(true);
            activity.qqButton.setClickable(true);
            activity.mailButton.setClickable(true);
            activity.messageButton.setClickable(true);
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // The image is fetched only when only_text_version is false, the same key
            // SettingActivity's checkbox shows; the view is tagged with the item's image value
            // before the task starts.
            if (!sharedPrefs.getBoolean("only_text_version", false)) {
                activity.imageView.setVisibility(View.VISIBLE);
                activity.imageView.setTag(activity.detailList.get(0).getImage());
                ImageLoadTask imageTask = new ImageLoadTask(
                        String.valueOf(activity.detailList.get(0).getId()), activity);
                imageTask.execute(activity.imageView);
            }
            // The links section appears only when the item carries at least one entry in getItems.
            if (activity.detailList.get(0).getItems().size() != 0) {
                DetailActivity.showLinks(activity);
            }
            break;

        case 1:
            DetailActivity.showFailView(activity);
            break;

        default:
            break;
        }
    }
}
