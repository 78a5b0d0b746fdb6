package com.drarivik.khealth.data;

import java.util.ArrayList;
import java.util.Iterator;

public final class DownloadException extends Exception {

    public final DownloadError error;
    public final ArrayList details;

    public DownloadException(DownloadError downloaderror, String s) {
        error = downloaderror;
        details = new ArrayList();
        if (s != null) {
            details.add(s);
        } else {
            details.add("null");
        }
    }

    public final String toString() {
        String detailStr = error.toString();
        for (Iterator localiterator = details.iterator(); localiterator.hasNext();) {
            detailStr = detailStr + "/" + localiterator.next().toString();
        }
        return detailStr;
    }
}
