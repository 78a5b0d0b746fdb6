/*
 * Downloads the update package into a temporary file on a worker thread, then moves it into place,
 * checks its md5 and opens it for install. Outcomes go to the activity's uiHandler as string
 * resource ids in what. The helper's running flag decides whether a returned download counts as
 * complete or paused.
 */
package com.drarivik.khealth;

import com.drarivik.khealth.data.DownloadException;
import com.drarivik.khealth.data.FileUtils;
import com.drarivik.khealth.data.PathUtils;

import java.io.File;

final class UpdateDownloadThread extends Thread {
    final UpdateClickListener listener;

    UpdateDownloadThread(UpdateClickListener updateClickListener) {
        listener = updateClickListener;
    }

    @Override
    public final void run() {
        String url = FileUtils.decryptValue(listener.activity.updateTask.properties.getProperty("url"));
        String tmpPkgPath = PathUtils.getKhealthDir() + File.separator + "khealth.tmp";
        String pkgPath = PathUtils.getKhealthDir() + File.separator + "khealth.apk";
        File tmpApkFile = new File(tmpPkgPath);
        File finalApkFile = new File(pkgPath);
        // A directory at the package path would block the rename below, so it is removed.
        if (finalApkFile.isDirectory()) {
            finalApkFile.delete();
        }
        // resume from the size already downloaded
        long downloadSize = tmpApkFile.exists() ? tmpApkFile.length() : 0L;
        try {
            FileUtils.downloadFile(listener.activity.helper, url, tmpPkgPath, downloadSize);
        } catch (DownloadException e) {
            e.printStackTrace();
            listener.activity.uiHandler.sendEmptyMessage(e.error.resId);
            return;
        }
        // A false running flag means the helper was stopped, for example by HealthCancelListener,
        // so the temp file stays in place for a later resume.
        if (listener.activity.helper.isRunning()) {
            if (finalApkFile.exists()) {
                finalApkFile.delete();
            }
            tmpApkFile.renameTo(finalApkFile);
            if (FileUtils.verifyHash(finalApkFile.getAbsolutePath(),
                    listener.activity.updateTask.properties.getProperty("md5"))) {
                listener.activity.helper.setRunning(false);
                FileUtils.openFile(pkgPath, listener.activity);
                listener.activity.uiHandler.sendEmptyMessage(R.string.update_result_download_success);
            } else {
                finalApkFile.delete();
                listener.activity.uiHandler.sendEmptyMessage(R.string.update_result_failed_install_failed);
            }
        } else {
            listener.activity.uiHandler.sendEmptyMessage(R.string.pause_download);
        }
    }
}
