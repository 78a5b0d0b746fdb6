/*
 * Success callback for the detail request: it stores the returned list as the activity's
 * detailList, then posts message 0 for the handler to display it.
 */
package com.drarivik.khealth;

import java.util.List;

import com.drarivik.khealth.data.ResultCallback;

final class DetailDataListener implements ResultCallback {
    
    final DetailActivity activity;

    DetailDataListener(DetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public final void onResult(List dataList) {
        activity.detailList = dataList;
        // 0: 数据加载完成
        activity.handler.sendEmptyMessage(0);
    }
}
