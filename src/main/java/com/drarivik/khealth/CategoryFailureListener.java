/*
 * Failure callback for the category request: it ignores the error code and posts message 4097,
 * which makes the handler show the failure layout.
 */
package com.drarivik.khealth;

import com.drarivik.khealth.data.ErrorCallback;

final class CategoryFailureListener implements ErrorCallback {
    
    final CategoryActivity activity;
    
    CategoryFailureListener(CategoryActivity categoryActivity) {
        activity = categoryActivity;
    }

    @Override
    public final void onError(int errorCode) {
        // 4097: 加载失败
        activity.handler.sendEmptyMessage(4097);
    }
}
