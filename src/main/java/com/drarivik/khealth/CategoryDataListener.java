/*
 * Success callback for the category request: it stores the returned list on the activity, posts
 * message 4098 so the handler refreshes the adapter, then clears the first-load flag.
 */
package com.drarivik.khealth;

import java.util.List;

import com.drarivik.khealth.data.ResultCallback;

final class CategoryDataListener implements ResultCallback {
    
    final CategoryActivity activity;
    
    CategoryDataListener(CategoryActivity categoryActivity) {
        activity = categoryActivity;
    }

    @Override
    public final void onResult(List dataList) {
        activity.categoryList = dataList;
        // 4098: 数据加载完成
        activity.handler.sendEmptyMessage(4098);
        CategoryActivity.clearFirstLoad(activity);
    }
}
