/*
 * Runs on the activity's handler and turns load results into UI changes for the category screen.
 * Message 4098 comes from the data listener: it restores the list after an earlier failure,
 * installs a fresh adapter when needsRefresh is set, and redraws the rows. Message 4097 comes from
 * the failure listener and may show the failure layout.
 */
package com.drarivik.khealth;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class CategoryHandler extends Handler {

    final CategoryActivity activity;

    CategoryHandler(CategoryActivity categoryActivity) {
        activity = categoryActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 数据加载完成
            case 4098:
                // isLoadingMore is set by an earlier first-load failure; a success clears it, hides
                // the failure layout and shows the list again.
                if (activity.isLoadingMore) {
                    activity.isLoadingMore = false;
                    activity.findViewById(R.id.category_health_fail).setVisibility(View.GONE);
                    if (activity.listView != null) {
                        activity.listView.setVisibility(View.VISIBLE);
                    }
                }
                // needsRefresh forces a new CategoryAdapter, which starts with an empty
                // per-position view cache, so rows are rebuilt from the new list.
                if (activity.needsRefresh) {
                    CategoryActivity.clearNeedsRefresh(activity);
                    activity.adapter = new CategoryAdapter(activity);
                    activity.listView.setAdapter(activity.adapter);
                }
                activity.adapter.notifyDataSetChanged();
                break;
            // 加载失败
            case 4097:
                // Only a failure of the first load swaps the list for the failure layout; later
                // failures leave the shown list in place. The retry views send their clicks to the
                // activity.
                if (activity.firstLoad) {
                    activity.isLoadingMore = true;
                    View faillayout = activity.findViewById(R.id.category_health_fail);
                    faillayout.setVisibility(View.VISIBLE);
                    if (activity.listView != null) {
                        activity.listView.setVisibility(View.GONE);
                    }
                    faillayout.findViewById(R.id.health_fail_imageview).setOnClickListener(activity);
                    faillayout.findViewById(R.id.health_fail1).setOnClickListener(activity);
                    faillayout.findViewById(R.id.health_fail2).setOnClickListener(activity);
                }
                CategoryActivity.clearFirstLoad(activity);
                break;
        }
    }
}
