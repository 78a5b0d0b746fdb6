/*
 * Background thread for ImageLoader. It downloads one URL, stores the result as a soft reference
 * in the loader's cache, then sends it to the handler as message 0.
 */
package com.drarivik.khealth.data;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.SoftReference;

final class ResultDispatcher extends Thread {

    final ImageLoader loader;
    final String url;
    final Handler handler;

    ResultDispatcher(ImageLoader loader, String url, Handler handler) {
        super();
        this.loader = loader;
        this.url = url;
        this.handler = handler;
    }

    public final void run() {
        ImageLoader imageloader = loader;
        String url = this.url;
        Bitmap bm = null;
        // An empty or null url skips the download, but the null result is still cached and
        // delivered so the callback still fires.
        if (!TextUtils.isEmpty(url)) {
            bm = ImageLoader.downloadBitmap(url);
        } else {
            bm = null;
        }
        loader.cache.put(this.url, new SoftReference(bm));
        Message message = handler.obtainMessage(0, bm);
        handler.sendMessage(message);
    }
}
