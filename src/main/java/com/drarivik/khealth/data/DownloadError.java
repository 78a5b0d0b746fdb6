/*
 * Lists the reasons a download or update can fail, each tied to a message string resource.
 * DownloadException carries one of these values to the caller.
 */
package com.drarivik.khealth.data;

import com.drarivik.khealth.R;

public enum DownloadError {

	/**
	 * Each constant passes its message string id to the constructor. For example,
	 * NetworkFileDownloadAbort maps to the network access error text and DbfileReplaceFailed to
	 * the file replace failure text.
	 */
	IsAlreadyRunning(R.string.update_result_failed_updating), NotEnoughDiskSpace(R.string.update_result_failed_no_enough_disk_space), FileVerificationFailed(
			R.string.update_result_failed_datafile_verify_failed), IniVerificationFileCorrupted(
					R.string.update_result_failed_verini_verify_failed), NoNeedUpgradeAsLatest(
							R.string.update_result_failed_current_ver_latest), UserCancelDownload(
									R.string.update_result_failed_user_canceled), FileVerificationEmptyFile(
											R.string.update_result_failed_datafile_verify_failed_empty_file), NetworkAddressNotValid(
													R.string.update_result_failed_net_addr_not_valid), CreateNetworkConnectionError(
															R.string.update_result_failed_create_net_conn_failed), CreateLocalFileFailed(
																	R.string.update_result_failed_create_local_file_failed), NetworkFileDownloadAbort(
																			R.string.update_result_failed_net_access_error), LocalFileAccessWriteError(
																					R.string.update_result_failed_access_local_file_failed), DbfileReplaceFailed(
																							R.string.update_result_failed_file_replace_failed);

	/**
	 * An R.string id (an int), not the message text itself.
	 */
	public final int resId;

	private DownloadError(int resId) {
		this.resId = resId;
	}

}
