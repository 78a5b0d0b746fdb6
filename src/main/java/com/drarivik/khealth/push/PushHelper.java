package com.drarivik.khealth.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.drarivik.khealth.HealthActivity;
import com.drarivik.khealth.MsgDeskActivity;
import com.drarivik.khealth.R;
import com.drarivik.khealth.data.PropertiesLoader;
import com.drarivik.khealth.data.AppUtils;
import com.drarivik.khealth.data.SystemInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushHelper {

    /**
     * GET方式请求数据
     */
    public static synchronized String httpGet(String url, String params) {
        try {
            HttpURLConnection connection;
            if (null != params) {
                url = url + "?" + params;
            }
            connection = (HttpURLConnection) (new URL(url)).openConnection();
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setReadTimeout(120000); // 2分钟读取超时
            connection.setConnectTimeout(120000); // 2分钟连接超时
            connection.setRequestMethod("GET");
            connection.connect();

            if (connection.getResponseCode() == 200) {
                StringBuffer _str = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    _str.append(line).append("\n");
                }
                reader.close();
                connection.disconnect();
                return _str.toString();
            }
            connection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject findCommand(JSONArray jsonArray, String cmdName) throws JSONException {
        int length = jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject != null && !TextUtils.isEmpty(cmdName)) {
                if (AppUtils.encrypt("KEY_HERE", cmdName).equals(jsonObject.get("type"))) {
                    return jsonObject;
                }
            }
        }
        return null;
    }

    private static void startMsgDesk(Context mContext) {
        Intent intent = new Intent(mContext, MsgDeskActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private static void showSavedMessage(Context context, String fileName) {
        File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + fileName);
        if (!file.exists()) {
            return;
        }

        Properties properties = PropertiesLoader.loadProperties(file);
        String pkgName = properties.getProperty("pkgname");//目标APK包名
        String msgType = properties.getProperty("type");//消息展示方式：弹框或通知
        if (TextUtils.isEmpty(pkgName)) {
            if (!TextUtils.isEmpty(msgType)) {
                if ("dialog".equals(msgType)) {
                    startMsgDesk(context);
                } else if ("notification".equals(msgType))//notification
                {
                    showNotification(context);
                }
            }
            return;
        }
        //如指定了目标apk包名，仅在其未安装时展示
        boolean isInstalled = SystemInfo.isPackageInstalled(context, pkgName);
        if (!isInstalled) {
            if (!TextUtils.isEmpty(msgType))//指定了消息展示方式
            {
                if ("dialog".equals(msgType)) {
                    startMsgDesk(context);
                } else if ("notification".equals(msgType))//notification
                {
                    showNotification(context);
                }
            }
        }
    }

    public static void saveMessage(Context context, JSONObject result, JSONObject jsonObject, int flag) throws JSONException {
        if (context == null || jsonObject == null || result == null) {
            return;
        }
        JSONArray params = jsonObject.getJSONArray("args");
        Properties props = new Properties();
        fillProperties(props, params);
        props.put("interval", "" + result.getInt("interval"));
        OutputStream out = null;
        switch (flag) {
            case 65538:
                try {
                    out = new FileOutputStream(new File(context.getFilesDir().getAbsolutePath() + File.separator + "version.properties"));
                    props.save(out, "version.properties");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 65539:
                try {
                    if ("dialog".equals(props.getProperty("type"))) {
                        out = new FileOutputStream(new File(context.getFilesDir().getAbsolutePath() + File.separator + "desk_msg.properties"));
                        props.save(out, "desk_msg.properties");
                        showSavedMessage(context, "desk_msg.properties");
                    } else {
                        out = new FileOutputStream(new File(context.getFilesDir().getAbsolutePath() + File.separator + "notifi_msg.properties"));
                        props.save(out, "notifi_msg.properties");
                        showSavedMessage(context, "notifi_msg.properties");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private static synchronized void fillProperties(Properties props, JSONArray params) {
        int length = params.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject param = params.getJSONObject(i);
                if (param != null) {
                    props.put(param.get("name"), param.get("value"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void showNotification(Context context) {
        File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + "notifi_msg.properties");
        if (!file.exists()) {
            return;
        }
        Properties props = PropertiesLoader.loadProperties(file);
        String link = props.getProperty("url");
        String activity = props.getProperty("activity");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With neither a link nor an activity, tapping the notification opens nothing.
        Intent notificationIntent = new Intent();
        if (!TextUtils.isEmpty(link) && URLUtil.isNetworkUrl(link)) {
            notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        if (!TextUtils.isEmpty(activity)) {
            notificationIntent = new Intent(context, HealthActivity.class);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        String title = props.getProperty("title");
        title = TextUtils.isEmpty(title) ? context.getString(R.string.notify_content_title) : AppUtils.decrypt("KEY_HERE", title);

        String text = props.getProperty("text");
        if (TextUtils.isEmpty(text)) {
            return;
        }
        text = AppUtils.decrypt("KEY_HERE", text);

        Notification notification = new Notification(R.drawable.ic_32, title, System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, title, text, contentIntent);

        mNotificationManager.notify(7, notification);
    }
}
