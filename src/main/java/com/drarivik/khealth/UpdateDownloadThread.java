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
        String url = FileUtils.toDownloadUrl(listener.activity.updateInfo.properties.getProperty("url"));
        String tmpPkgPath = PathUtils.getRootDir() + File.separator + "khealth.tmp";
        String pkgPath = PathUtils.getRootDir() + File.separator + "khealth.apk";
        File tmpApkFile = new File(tmpPkgPath);
        File finalApkFile = new File(pkgPath);
        if (finalApkFile.isDirectory()) {
            finalApkFile.delete();
        }
        // resume from the size already downloaded
        long downloadSize = tmpApkFile.exists() ? tmpApkFile.length() : 0L;
        try {
            FileUtils.downloadFile(listener.activity.downloadListener, url, tmpPkgPath, downloadSize);
        } catch (DownloadException e) {
            e.printStackTrace();
            listener.activity.handler.sendEmptyMessage(e.error.messageId);
            return;
        }
        if (listener.activity.downloadListener.isRunning()) {
            if (finalApkFile.exists()) {
                finalApkFile.delete();
            }
            tmpApkFile.renameTo(finalApkFile);
            if (FileUtils.checkMd5(finalApkFile.getAbsolutePath(),
                    listener.activity.updateInfo.properties.getProperty("md5"))) {
                listener.activity.downloadListener.setRunning(false);
                FileUtils.installApk(pkgPath, listener.activity);
                listener.activity.handler.sendEmptyMessage(R.string.update_result_download_success);
            } else {
                finalApkFile.delete();
                listener.activity.handler.sendEmptyMessage(R.string.update_result_failed_install_failed);
            }
        } else {
            listener.activity.handler.sendEmptyMessage(R.string.pause_download);
        }
    }
}
