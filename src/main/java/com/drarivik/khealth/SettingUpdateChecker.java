/*
 * Checks for an update on behalf of SettingActivity. FileUtils.checkUpdate fills properties and
 * returns flags, from which the run sets needUpdate, forceUpdate and a prompt message. It then
 * sends 1 or 0 to progressHandler and clears the downloading state.
 */
package com.drarivik.khealth;

import android.content.Context;

import com.drarivik.khealth.data.FileUtils;

import java.lang.ref.SoftReference;
import java.util.Properties;

final class SettingUpdateChecker implements Runnable {

	public boolean forceUpdate;
	public String message;
	public String baseMessage;
	final SettingActivity activity;
	public boolean cancelled;
	public boolean needUpdate;
	public final Properties properties;
	/**
	 * A soft reference lets the run notice when the activity has been collected; a cleared
	 * reference stops the run without any message.
	 */
	public SoftReference activityRef;

	public SettingUpdateChecker(SettingActivity settingActivity) {
		this.activity = settingActivity;
		this.cancelled = false;
		this.needUpdate = false;
		this.properties = new Properties();
		this.activityRef = new SoftReference(settingActivity);
	}

	public final void run() {
		boolean[] checkResult = FileUtils.checkUpdate(this.properties,
				(Context) this.activityRef.get());
		// Returning early here also skips clearDownloading, leaving that state unchanged.
		if ((this.activityRef.get() == null) || (this.cancelled)) {
			return;
		}

		this.needUpdate = (!checkResult[1]);

		if (checkResult[0]) {
			this.message = FileUtils.decryptValue(this.properties
					.getProperty("promptdoc"));
			if (this.message == null) {
				this.message = "";
			}
			if (this.needUpdate) {
				this.baseMessage = this.activity
						.getString(R.string.update_dialog_need_message);
			} else {
				this.baseMessage = this.activity
						.getString(R.string.update_dialog_need_force_message);
			}

			// The prompt is the base string followed by the decrypted promptdoc, or by nothing if
			// decryption returned null.
			this.message = (this.baseMessage + this.message);
			// This run only ever sets forceUpdate; nothing in the method resets it.
			if (checkResult[4]) {
				this.forceUpdate = true;
			}

			if ((this.activityRef.get() != null) && (!this.cancelled)) {
				this.activity.progressHandler.sendEmptyMessage(1);
			}
		} else if ((this.activityRef.get() != null) && (!this.cancelled)) {
			this.activity.progressHandler.sendEmptyMessage(0);
		}
		SettingActivity.clearDownloading(this.activity);
	}
}
