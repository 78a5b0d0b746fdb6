package com.drarivik.khealth;

import android.content.DialogInterface;

import com.drarivik.khealth.data.FileUtils;
import com.drarivik.khealth.data.PathUtils;

import java.io.File;

final class UpdateClickListener implements DialogInterface.OnClickListener {
    final HealthActivity activity;

    UpdateClickListener(HealthActivity healthActivity) {
        activity = healthActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.updateInfo.apkDownloaded) {
            activity.updateInfo.apkDownloaded = false;
            String pkgPath = PathUtils.getRootDir() + File.separator + "khealth.apk";
            if (FileUtils.checkMd5(pkgPath, activity.updateInfo.properties.getProperty("md5"))) {
                FileUtils.installApk(pkgPath, activity);
                return;
            }
            new File(pkgPath).delete();
        }
        activity.showDialog(5);
        if (null == activity.downloadListener) {
            activity.downloadListener = new HealthDownloadListener(activity);
        }
        activity.downloadListener.setRunning(true);
        new UpdateDownloadThread(this).start();
    }
}
