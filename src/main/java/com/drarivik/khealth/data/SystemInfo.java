/*
 * Static helpers that read package, connectivity and telephony state from a Context. A static
 * initializer also records, once per class load, whether a grep process could be started.
 */
package com.drarivik.khealth.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;

public final class SystemInfo {
    private static boolean grepAvailable;

    // probes whether the grep binary can be executed
    static {
        Process process = null;
        try {
            // Only the launch is tested: the process is destroyed right away and its output and
            // exit code are ignored, so false comes only from a start that throws IOException.
            process = Runtime.getRuntime().exec("grep");
            grepAvailable = true;
        } catch (IOException e) {
            grepAvailable = false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static String getAppVersion(Context context) {
        String str = null;
        if (context == null) {
            return str;
        }
        // The package name comes from the context itself, so this reports the calling app's own
        // version.
        ComponentName componentName = new ComponentName(context, context.getClass());
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
            // Formats as versionName(versionCode), so 2.1 and 21 give 2.1(21); a null context or a
            // failed lookup yields null.
            str = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
            return str;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return str;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if ((TextUtils.isEmpty(packageName)) || (context == null)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 8192);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
            // A network that is still connecting counts as connected. Only when no network matches
            // does it fall back to the active network's availability.
            if ((networkInfo.getState() == NetworkInfo.State.CONNECTED) || (networkInfo.getState() == NetworkInfo.State.CONNECTING)) {
                return true;
            }
        }
        return (connectivityManager.getActiveNetworkInfo() != null) && (connectivityManager.getActiveNetworkInfo().isAvailable());
    }

    public static String getDeviceId(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    public static int getAppVersionCode(Context context) {
        if (context == null) {
            // -1 signals a null context or a failed package lookup, mirroring the null from
            // getAppVersion.
            return -1;
        }
        ComponentName componentName = new ComponentName(context, context.getClass());
        try {
            int i = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0).versionCode;
            return i;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return -1;
    }
}
