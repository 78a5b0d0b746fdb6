/*
 * Confirms an update from HealthActivity: a forced update first tries a package that is already
 * downloaded; otherwise it shows dialog 5, marks the helper as running and downloads on
 * UpdateDownloadThread.
 */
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
        if (activity.updateTask.forceUpdate) {
            // forceUpdate is cleared first, so only the first click may install an existing file;
            // a package whose hash does not match the md5 property is deleted before the download
            // starts.
            activity.updateTask.forceUpdate = false;
            String pkgPath = PathUtils.getKhealthDir() + File.separator + "khealth.apk";
            if (FileUtils.verifyHash(pkgPath, activity.updateTask.properties.getProperty("md5"))) {
                FileUtils.openFile(pkgPath, activity);
                return;
            }
            new File(pkgPath).delete();
        }
        activity.showDialog(5);
        if (null == activity.helper) {
            activity.helper = new HealthDownloadListener(activity);
        }
        activity.helper.setRunning(true);
        new UpdateDownloadThread(this).start();
    }
}
