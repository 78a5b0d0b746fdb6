package com.drarivik.khealth.push;

import com.drarivik.khealth.data.AppUtils;
import com.drarivik.khealth.data.SystemInfo;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

final class PushFetchThread extends Thread {
    final PushManager mPushManager;

    PushFetchThread(PushManager pushManager) {
        mPushManager = pushManager;
    }

    @Override
    public final void run() {
        if (SystemInfo.isNetworkConnected(mPushManager.context)) {
            PushManager.fetchCount++;
            String params = AppUtils.buildQueryString(mPushManager.buildRequestParams());
            String reqData = URLEncoder.encode(AppUtils.encrypt("KEY_HERE", params));
            params = "v=1" + "&c=" + reqData;
            String url = "http://push.example/messenger-front-mobile/getj";
            String response = PushHelper.httpGet(url, params);
            JSONObject jsonObject;
            if (response != null && !"".equals(response)) {
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("ec") == 1 && jsonObject.has("cmds")) {
                        JSONArray cmds = jsonObject.getJSONArray("cmds");
                        JSONObject commond = PushHelper.findCommand(cmds, "upgrade_mobile_client");
                        if (commond != null) {
                            PushHelper.saveMessage(mPushManager.context, jsonObject, commond, 65538);
                        }
                        commond = PushHelper.findCommand(cmds, "msg_mobile_client");
                        if (commond != null) {
                            PushHelper.saveMessage(mPushManager.context, jsonObject, commond, 65539);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
