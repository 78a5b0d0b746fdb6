/*
 * Notified, with no details, when an HttpGetThread request gets a non-OK status or an I/O error.
 */
package com.drarivik.khealth.data;

public interface FailureCallback {
    public void onFailure();
}
