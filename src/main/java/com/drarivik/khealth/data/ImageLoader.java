/*
 * Loads bitmaps by URL and caches them as soft references. load returns a cached bitmap at once;
 * otherwise it starts a ResultDispatcher thread that downloads, caches and posts the result to an
 * ImageHandler. In that case load returns null and the bitmap arrives through the callback.
 */
package com.drarivik.khealth.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public final class ImageLoader {

  HashMap cache;

  /**
   * Any error, such as a bad URL or undecodable data, is printed and gives null.
   */
  public static Bitmap downloadBitmap(String url) {
    InputStream is;
    BufferedInputStream bis;
    Bitmap img;
    is = null;
    bis = null;
    img = null;
    try {
      URL imgUrl = new URL(url);
      URLConnection conn = imgUrl.openConnection();
      is = conn.getInputStream();
      bis = new BufferedInputStream(is, 8192);
      img = BitmapFactory.decodeStream(bis);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (is != null) {
          is.close();
          is = null;
        }
        if (bis != null) {
          bis.close();
          bis = null;
        }
      } catch (Exception e2) {
        e2.printStackTrace();
      }

    }
    return img;
  }

  public ImageLoader() {
    cache = new HashMap();
  }

  /**
   * A cleared reference or a cached null counts as a miss and starts a new download. It must run
   * on a thread with a Looper because the Handler is created here.
   */
  public final Bitmap load(String url, ImageCallback callback) {
    if (cache.containsKey(url)) {
      SoftReference ref = (SoftReference) cache.get(url);
      Bitmap bitmap = (Bitmap) ref.get();
      if (bitmap != null) {
        return bitmap;
      }
    }
    final ImageHandler handle = new ImageHandler(this, callback, url);
    final ResultDispatcher task = new ResultDispatcher(this, url, handle);
    task.start();
    return null;
  }

}
