/*
 * Passes a loaded bitmap from the download thread to ImageCallback on the thread whose Looper
 * created this handler.
 */
package com.drarivik.khealth.data;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ImageHandler extends Handler {

    final ImageLoader loader;
    final ImageCallback callback;
    final String url;

    ImageHandler(ImageLoader loader, ImageCallback callback, String url) {
        super();
        this.loader = loader;
        this.callback = callback;
        this.url = url;
    }

    public final void handleMessage(Message message) {
        // The Bitmap sent by ResultDispatcher, possibly null.
        Bitmap bitmap = (Bitmap) message.obj;
        ImageCallback cb = callback;
        String url = this.url;
        cb.onImageLoaded(bitmap);
    }
}
