/*
 * Applies list-load outcomes to HealthActivity on the handler's thread: 0 shows the list, 1 the
 * failure layout, 2 requests the next page and 3 shows the empty tip. Any other what value is
 * treated as a string resource id and shown as a toast.
 */
package com.drarivik.khealth;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class HealthHandler extends Handler {
    final HealthActivity activity;

    HealthHandler(HealthActivity healthActivity) {
        activity = healthActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            activity.successLayout.setVisibility(View.VISIBLE);
            activity.failLayout.setVisibility(View.GONE);
            activity.tipTextView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // The adapter is built only on the first success; later pages reuse it and just notify
            // the change.
            if (null == activity.adapter) {
                activity.adapter = new HealthListAdapter(activity, activity);
                activity.listView.setAdapterWithDate(activity.adapter);
            }
            activity.adapter.notifyDataSetChanged();
            activity.onLoadFinished();
            break;

        case 1:
            activity.failLayout.setVisibility(View.VISIBLE);
            activity.successLayout.setVisibility(View.GONE);
            activity.progressDialog.dismiss();
            activity.onLoadFinished();
            break;

        case 2:
            if (activity.inListMode) {
                // refreshing is cleared so HealthListListener appends the next page instead of
                // clearing items; page is incremented before the URL is formatted, for example
                // from 1 to 2.
                activity.refreshing = false;
                activity.page++;
                String url = String.format("http://market.example/sccs/d/j/listbydate-%d.json", activity.page);
                activity.loader.load(url, "listbydate", activity.successListener, activity.errorListener);
            }
            break;

        case 3:
            activity.tipTextView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
            activity.onLoadFinished();
            break;

        default:
            // UpdateDownloadThread sends R.string ids as what, so this branch shows their text and
            // then closes the progress dialog.
            Toast.makeText(activity.getApplicationContext(), msg.what, Toast.LENGTH_SHORT).show();
            activity.progressDialog.cancel();
            activity.progressDialog.dismiss();
            break;
        }
    }
}
