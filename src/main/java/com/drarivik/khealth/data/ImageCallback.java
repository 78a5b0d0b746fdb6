/*
 * Receives a bitmap loaded in the background; null when loading failed.
 */
package com.drarivik.khealth.data;

import android.graphics.Bitmap;

public interface ImageCallback {

    public abstract void onImageLoaded(Bitmap img);
}
