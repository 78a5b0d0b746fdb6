package com.drarivik.khealth;

import com.drarivik.khealth.data.DownloadException;
import com.drarivik.khealth.data.FileUtils;
import com.drarivik.khealth.data.PathUtils;

import java.io.File;

final class DownloadThread extends Thread {
	final UpdateConfirmListener parent;

	DownloadThread(UpdateConfirmListener paramUpdateConfirmListener) {
		this.parent = paramUpdateConfirmListener;
	}

	public final void run() {
		String str1 = FileUtils.decryptValue(this.parent.activity.downloadTask.properties
				.getProperty("url"));
		String str2 = PathUtils.getKhealthDir() + File.separator + "khealth.tmp";
		String str3 = PathUtils.getKhealthDir() + File.separator + "khealth.apk";
		File localFile1 = new File(str2);
		File localFile2 = new File(str3);

		if (localFile2.isDirectory()) {
			localFile2.delete();
		}
		long l = 0L;
		if (localFile1.exists()) {
			l = localFile1.length();
		}

		try {
			FileUtils.downloadFile(this.parent.activity.updateChecker, str1, str2, l);
		} catch (DownloadException localDownloadException) {
			localDownloadException.printStackTrace();
			this.parent.activity.updateHandler
					.sendEmptyMessage(localDownloadException.error.resId);
			return;
		}
		if (this.parent.activity.updateChecker.isRunning()) {
			if (localFile2.exists()) {
				localFile2.delete();
			}
			localFile1.renameTo(localFile2);
			if (FileUtils.verifyHash(localFile2.getAbsolutePath(),
					this.parent.activity.downloadTask.properties
							.getProperty("md5"))) {
				this.parent.activity.updateChecker.setRunning(false);
				FileUtils.openFile(str3, this.parent.activity);
				this.parent.activity.updateHandler
						.sendEmptyMessage(R.string.update_result_download_success);
			} else {
				localFile2.delete();
				this.parent.activity.updateHandler
						.sendEmptyMessage(R.string.update_result_failed_install_failed);
			}
		} else {
			this.parent.activity.updateHandler
					.sendEmptyMessage(R.string.pause_download);
		}
	}
}
