/*
 * Sends usage reports as name/value pairs through ApiClient: an "active" report at most once per
 * calendar day, and a report for each click event. getInstance must run first, because it stores
 * the application context that the static and instance methods all read. reportActive compares the
 * day of year of the last send time saved in PrefsManager with today's. reportClick hands a
 * RetryCallback to the request so a failure re-sends the same parameters.
 */
package com.drarivik.khealth.data;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class Analytics {

  private static Analytics instance;
  private static Context appContext;

  /**
   * The application context replaces any earlier one on every call, so the singleton never holds
   * an activity.
   */
  public static synchronized Analytics getInstance(Context context) {
    appContext = context.getApplicationContext();
    if (instance == null) {
      instance = new Analytics();
    }
    return instance;
  }

  /**
   * Debuggable builds send nothing.
   */
  public static void reportActive() {
    if (AppUtils.isDebuggable(appContext))
      return;
    // With no network nothing is sent and the saved time is left unchanged, so a later call with a
    // connection still reports today.
    if (!AppUtils.isNetworkAvailable(appContext)) {
      buildActiveParams();
      return;
    }
    PrefsManager pm = PrefsManager.getInstance(appContext);
    long time = pm.getReportActiveTime();
    Calendar oldTime = Calendar.getInstance();
    oldTime.setTimeInMillis(time);
    int oldDay = oldTime.get(Calendar.DAY_OF_YEAR);
    Calendar newTime = Calendar.getInstance();
    int day = newTime.get(Calendar.DAY_OF_YEAR);

    // The new time is saved right after request() returns, so any later call on the same day sends
    // nothing.
    if (oldDay != day) {
      String[][] params = buildActiveParams();
      ApiClient client = ApiClient.create(appContext, "http://stats.example/sj/data.gif?");
      client.request(params);
      pm.setReportActiveTime(newTime.getTimeInMillis());
    }
  }

  /**
   * "pid" joins the device id and the stored UUID, "intime" is today's date as yyyyMMdd, and
   * "intype" is "16" for a system app and "32" otherwise.
   */
  private static String[][] buildActiveParams() {
    PrefsManager pm = PrefsManager.getInstance(appContext);
    String[][] param = {
        {"actionname", "khealth"},
        {"khver", AppUtils.getVersionName(appContext)},
        {"pid", AppUtils.getDeviceId(appContext) + pm.getUuid()},
        {"mode", android.os.Build.MODEL},
        {"andver", android.os.Build.VERSION.RELEASE},
        {"click", "REPORT_ACTIVE"},
        {"newer", pm.getIsNewer()},
        {"intime", new SimpleDateFormat("yyyyMMdd").format(new Date())},
        {"channel", AppUtils.getChannel(appContext)},
        {"display", AppUtils.getScreenResolution(appContext)},
        {"intype", AppUtils.isSystemApp(appContext) ? "16" : "32"}
        };

    return param;

  }

  /**
   * Carries the same fields as the active report without "newer" and "intime", with the caller's
   * click type. It needs a network but has no daily limit.
   */
  public final void reportClick(String clickType) {
    if (!AppUtils.isNetworkAvailable(appContext))
      return;
    PrefsManager pm = PrefsManager.getInstance(appContext);
    String[][] params = {
        {"actionname", "khealth"},
        {"khver", AppUtils.getVersionName(appContext)},
        {"pid", AppUtils.getDeviceId(appContext) + pm.getUuid()},
        {"mode", android.os.Build.MODEL},
        {"andver", android.os.Build.VERSION.RELEASE},
        {"click", clickType},
        {"channel", AppUtils.getChannel(appContext)},
        {"display", AppUtils.getScreenResolution(appContext)},
        {"intype", AppUtils.isSystemApp(appContext) ? "16" : "32"}
        };
    ApiClient client = ApiClient.create(appContext, "http://stats.example/sj/data.gif?");
    // The callback captures this client and these params, so a retry repeats the identical
    // request.
    client.request(params, new RetryCallback(this, client, params));
  }
}
