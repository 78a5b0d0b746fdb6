package com.drarivik.khealth.data;

import java.util.List;

/**
 * Receives the owner's accumulated results as a raw List of NewsItem.
 */
public interface ResultCallback {
    public void onResult(List resultsList);
}
