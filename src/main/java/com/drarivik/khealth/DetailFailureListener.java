/*
 * Failure callback for the detail request: it ignores the error code and posts message 1 to the
 * activity's handler.
 */
package com.drarivik.khealth;

import com.drarivik.khealth.data.ErrorCallback;

final class DetailFailureListener implements ErrorCallback {
    
    final DetailActivity activity;

    DetailFailureListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public final void onError(int errorCode) {
        // 1: 加载失败
        activity.handler.sendEmptyMessage(1);
    }
}
