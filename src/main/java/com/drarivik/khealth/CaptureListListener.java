/*
 * Receives a fresh result list, stores it on CaptureActivity in place of the old one and wakes the
 * activity's handler with a message whose arg1 is 12, leaving what at 0.
 */
package com.drarivik.khealth;

import android.os.Message;

import com.drarivik.khealth.data.ResultCallback;

import java.util.List;

final class CaptureListListener implements ResultCallback {
    final CaptureActivity activity;

    CaptureListListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(List results) {
        if (activity.resultList != null && !activity.resultList.isEmpty()) {
            activity.resultList.clear();
        }
        activity.resultList = results;
        Message msg = activity.handler.obtainMessage();
        msg.arg1 = 12;
        activity.handler.sendMessage(msg);
        return;
    }

}
