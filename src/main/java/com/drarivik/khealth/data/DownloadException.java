/*
 * Wraps a DownloadError with detail strings. toString joins them with slashes, so
 * NetworkAddressNotValid with detail "x" gives "NetworkAddressNotValid/x".
 */
package com.drarivik.khealth.data;

import java.util.ArrayList;
import java.util.Iterator;

public final class DownloadException extends Exception {

    public final DownloadError error;
    public final ArrayList details;

    public DownloadException(DownloadError error, String detail) {
        this.error = error;
        details = new ArrayList();
        // A null detail is stored as the text "null", so the list holds one entry after
        // construction.
        if (detail != null) {
            details.add(detail);
        } else {
            details.add("null");
        }
    }

    public final String toString() {
        String detailStr = error.toString();
        for (Iterator iterator = details.iterator(); iterator.hasNext();) {
            detailStr = detailStr + "/" + iterator.next().toString();
        }
        return detailStr;
    }
}
