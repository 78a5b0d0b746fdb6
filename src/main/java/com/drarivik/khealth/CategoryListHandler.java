/*
 * Handler for the category list screen. Message 0 (data ready) restores the list layout after a
 * first-page failure, dismisses the progress dialog, installs a new adapter when showFooter is
 * set, and redraws. Message 1 (failure) shows the failure layout when the first page failed.
 * Message 2, posted by CategoryListLoader.onFinish, requests the next page.
 */
package com.drarivik.khealth;

import android.os.Handler;
import android.os.Message;

final class CategoryListHandler extends Handler {
    
    final CategoryListActivity activity;

    CategoryListHandler(CategoryListActivity categoryListActivity) {
        activity = categoryListActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 数据加载完成
            case 0:
                // isEndReached marks that the failure layout replaced the content view. The list
                // layout is therefore set again, and initListView rebuilds its views before they
                // are used below.
                if (activity.isEndReached) {
                    activity.isEndReached = false;
                    activity.setContentView(R.layout.health_main);
                    activity.initListView();
                }
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                if (activity.showFooter) {
                    CategoryListActivity.clearShowFooter(activity);
                    activity.adapter = new CategoryListAdapter(activity,
                            activity);
                    activity.listView.setAdapterWithDate(activity.adapter);
                }
                activity.adapter.notifyDataSetChanged();
                break;
            // 加载失败
            case 1:
                if (activity.isFirstPage) {
                    activity.isEndReached = true;
                    activity.setContentView(R.layout.health_fail);
                    activity.findViewById(R.id.health_fail_imageview).setOnClickListener(activity);
                    activity.findViewById(R.id.health_fail1).setOnClickListener(activity);  
                    activity.findViewById(R.id.health_fail2).setOnClickListener(activity);
                }
                CategoryListActivity.clearFirstPage(activity);
                activity.progressDialog.dismiss();
                break;
            // 加载下一页
            case 2:
                // Each request advances the page by one; for example, from pageIndex 3 the URL is
                // formatted with categoryId and 4.
                activity.pageIndex++;
                String url = String.format(activity.listUrlFormat,
                        activity.categoryId, activity.pageIndex);
                activity.httpLoader.load(url, "listbydate",
                        activity.failCallback, activity.successCallback);
                break;
        }
    }
}
