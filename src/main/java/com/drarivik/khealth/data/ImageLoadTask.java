/*
 * Loads a bitmap into an ImageView off the UI thread. doInBackground first asks CacheStore for a
 * stored bitmap for imageUrl and, failing that, downloads from the view's tag. onPostExecute shows
 * the result and, only for downloaded bitmaps, saves a PNG copy under picCacheDir. It does so only
 * when external storage is mounted, the store_content_cache preference is on (default true) and
 * enough space is free.
 */
package com.drarivik.khealth.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class ImageLoadTask
        extends AsyncTask<ImageView, Integer, Bitmap> {
    private Context context;
    /**
     * Set only when the bitmap came from a download, which is what lets onPostExecute store it;
     * cache hits are not rewritten.
     */
    private boolean cached = false;
    private String imageUrl;
    private final String cacheKey = "store_content_cache";
    private CacheStore cacheStore;
    ImageView imageView = null;

    public ImageLoadTask(String imageUrl, Context context) {
        this.imageUrl = imageUrl;
        this.context = context;
        cacheStore = new CacheStore();
    }

    @Override
    protected final Bitmap doInBackground(ImageView... imageViews) {
        imageView = imageViews[0];
        String url = imageUrl;
        // Only the first view is used, and it must carry a tag, since getTag().toString() is
        // called unconditionally.
        String fileName = imageView.getTag().toString();
        Bitmap bitmap = null;
        // An empty imageUrl skips the cache lookup and goes straight to the download.
        if (!TextUtils.isEmpty(url)) {
            bitmap = cacheStore.loadCachedBitmap(url);
            if (bitmap != null) {
                return bitmap;
            }
        }
        if (!TextUtils.isEmpty(fileName)) {
            bitmap = CacheStore.downloadBitmap(fileName);
            if (bitmap != null) {
                cached = true;
            }
        }
        return bitmap;
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            if ((cached) && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) && (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(cacheKey, true))) {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long blockSize = statFs.getBlockSize();
                // only store the bitmap when at least 10 MB are free
                if (statFs.getAvailableBlocks() * blockSize >= 10485760L) {
                    File dir = new File(cacheStore.picCacheDir);
                    // The file is named after imageUrl, the same value passed to the cache lookup
                    // above.
                    File file = new File(cacheStore.picCacheDir, imageUrl + ".png");
                    OutputStream stream = null;
                    try {
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        stream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (stream != null) {
                            try {
                                stream.flush();
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // Dropping the view reference lets the view be collected after the task finishes.
        imageView = null;
    }
}
