/*
 * Success callback for the category list request: it applies the new page to the activity's items
 * on the UI thread and posts message 0 so the handler redraws.
 */
package com.drarivik.khealth;

import java.util.List;

import com.drarivik.khealth.data.ResultCallback;

final class CategoryListDataListener implements ResultCallback {
    
    final CategoryListActivity activity;

    CategoryListDataListener(CategoryListActivity categoryListActivity) {
        activity = categoryListActivity;
    }

    @Override
    public final void onResult(final List dataList) {
        // The adapter reads items on the main thread, so the list is changed there.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // A refresh (isLoading) or a new search replaces the list: the old items are
                // cleared and both flags are reset. Otherwise the page is appended.
                if (activity.isLoading || activity.isSearching) {
                    activity.items.clear();
                    activity.isLoading = false;
                    CategoryListActivity.clearSearching(activity);
                }
                activity.items.addAll(dataList);
                // 0: 数据加载完成
                activity.handler.sendEmptyMessage(0);
                CategoryListActivity.clearFirstPage(activity);
            }
        });
    }
}
