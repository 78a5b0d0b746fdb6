/*
 * Downloads the update package for SettingActivity on its own thread, started by
 * UpdateConfirmListener. It resumes into a temporary file and then checks the running flag shared
 * through activity.updateChecker. If the flag is still set, it renames the file to the package
 * path, checks its hash and opens it. Every outcome is reported by sending a string resource id to
 * activity.updateHandler.
 */
package com.drarivik.khealth;

import com.drarivik.khealth.data.DownloadException;
import com.drarivik.khealth.data.FileUtils;
import com.drarivik.khealth.data.PathUtils;

import java.io.File;

final class DownloadThread extends Thread {
	final UpdateConfirmListener parent;

	DownloadThread(UpdateConfirmListener updateConfirmListener) {
		this.parent = updateConfirmListener;
	}

	public final void run() {
		// The download address is stored encrypted under url in downloadTask.properties and is
		// decrypted before use.
		String url = FileUtils.decryptValue(this.parent.activity.downloadTask.properties
				.getProperty("url"));
		String tmpPath = PathUtils.getKhealthDir() + File.separator + "khealth.tmp";
		String apkPath = PathUtils.getKhealthDir() + File.separator + "khealth.apk";
		File tmpFile = new File(tmpPath);
		File apkFile = new File(apkPath);

		if (apkFile.isDirectory()) {
			apkFile.delete();
		}
		// The download resumes from the temporary file's current size: a 300000-byte khealth.tmp
		// continues at offset 300000, and a missing file starts at 0.
		long offset = 0L;
		if (tmpFile.exists()) {
			offset = tmpFile.length();
		}

		try {
			FileUtils.downloadFile(this.parent.activity.updateChecker, url, tmpPath, offset);
		} catch (DownloadException e) {
			e.printStackTrace();
			this.parent.activity.updateHandler
					.sendEmptyMessage(e.error.resId);
			return;
		}
		// A cleared flag means the user cancelled, so the temporary file stays in place for the
		// next resume and only pause_download is sent.
		if (this.parent.activity.updateChecker.isRunning()) {
			// Any older package is removed first so the rename can take its name.
			if (apkFile.exists()) {
				apkFile.delete();
			}
			tmpFile.renameTo(apkFile);
			// The hash is compared with the md5 property; on a mismatch the renamed file is
			// deleted, and since the temporary file is gone too, the next attempt starts from
			// offset 0.
			if (FileUtils.verifyHash(apkFile.getAbsolutePath(),
					this.parent.activity.downloadTask.properties
							.getProperty("md5"))) {
				// The flag is cleared before the package is opened, marking the download as
				// finished.
				this.parent.activity.updateChecker.setRunning(false);
				FileUtils.openFile(apkPath, this.parent.activity);
				this.parent.activity.updateHandler
						.sendEmptyMessage(R.string.update_result_download_success);
			} else {
				apkFile.delete();
				this.parent.activity.updateHandler
						.sendEmptyMessage(R.string.update_result_failed_install_failed);
			}
		} else {
			this.parent.activity.updateHandler
					.sendEmptyMessage(R.string.pause_download);
		}
	}
}
