/*
 * Lets downloadFile report byte progress and ask whether to keep going.
 */
package com.drarivik.khealth.data;

public interface ProgressCallback {
    public abstract boolean isRunning();

    public abstract void onProgress(long downloaded, long total);
}
