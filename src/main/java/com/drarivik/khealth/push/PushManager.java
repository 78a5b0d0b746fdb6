package com.drarivik.khealth.push;

import android.content.Context;
import android.os.Build;

import com.drarivik.khealth.R;
import com.drarivik.khealth.data.AppUtils;
import com.drarivik.khealth.data.PrefsManager;
import com.drarivik.khealth.data.SystemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class PushManager {

    static int fetchCount = 0;
    private static PushManager instance;
    Context context;
    private long lastFetchTime = 0L;

    private PushManager(Context context) {
        this.context = context;
    }

    public static PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    final String[][] buildRequestParams() {
        String[][] params = null;

        try {
            params = new String[][]{
                    {"ver", "" + SystemInfo.getAppVersionCode(context)},
                    {"osver", "" + Build.VERSION.SDK_INT},
                    {"os", "Android"},
                    {"imei", AppUtils.getDeviceId(context)},
                    {"device", URLEncoder.encode(Build.MODEL, "UTF-8")},
                    {"tunnel", context.getString(R.string.channelbase)},
                    {"uid", PrefsManager.getInstance(context).getUuid()},
                    {"oem", "acme"},
                    {"product", "khealth"}
            };
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }

    private synchronized void startFetch() {
        PushFetchThread pushFetchThread = new PushFetchThread(this);
        pushFetchThread.start();
    }

    /**
     * 向推送服务器请求推送消息
     */
    public void requestMessages() {
        long now = System.currentTimeMillis();
        if (lastFetchTime == 0) {
            lastFetchTime = now;
            startFetch();
        } else {
            long period = (now - lastFetchTime) / 1000 / 60;
            if (period >= 120) {
                fetchCount = 0;
                lastFetchTime = now;
                startFetch();
            } else {
                if (fetchCount <= 2) {
                    startFetch();
                }
            }
        }
    }
}
