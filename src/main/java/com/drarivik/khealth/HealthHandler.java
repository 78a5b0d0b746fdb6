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
            activity.contentLayout.setVisibility(View.VISIBLE);
            activity.errorView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
            if (null == activity.adapter) {
                activity.adapter = new HealthListAdapter(activity, activity);
                activity.listView.bindAdapter(activity.adapter);
            }
            activity.adapter.notifyDataSetChanged();
            activity.onLoadFinished();
            break;

        case 1:
            activity.errorView.setVisibility(View.VISIBLE);
            activity.contentLayout.setVisibility(View.GONE);
            activity.loadingDialog.dismiss();
            activity.onLoadFinished();
            break;

        case 2:
            if (activity.loaded) {
                activity.page++;
                String url = String.format("http://market.example/sccs/d/j/listbydate-%d.json", activity.page);
                activity.loader.load(url, "listbydate", activity.listListener, activity.statusListener);
            }
            break;

        case 3:
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
            activity.onLoadFinished();
            break;

        default:
            Toast.makeText(activity.getApplicationContext(), msg.what, Toast.LENGTH_SHORT).show();
            activity.loadingDialog.cancel();
            activity.loadingDialog.dismiss();
            break;
        }
    }
}
