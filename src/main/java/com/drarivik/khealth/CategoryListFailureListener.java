/*
 * Failure callback for the category list request: it ignores the error code and posts message 1 so
 * the handler can show the failure layout.
 */
package com.drarivik.khealth;

import com.drarivik.khealth.data.ErrorCallback;

final class CategoryListFailureListener implements ErrorCallback {
    
    final CategoryListActivity activity;

    CategoryListFailureListener(CategoryListActivity categoryListActivity) {
        activity = categoryListActivity;
    }

    @Override
    public final void onError(int errorCode) {
        // 1: 加载失败
        activity.handler.sendEmptyMessage(1);
    }
}
