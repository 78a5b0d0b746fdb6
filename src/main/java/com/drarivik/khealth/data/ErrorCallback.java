/*
 * Receives an integer status code from FetchThread when a load, lookup or parse goes wrong.
 */
package com.drarivik.khealth.data;

public interface ErrorCallback {
    public void onError(int code);
}
