/*
 * Loads bitmaps either from a URL or from a PNG in a picture cache folder on external storage. It
 * also holds the text cache folder path that HttpContentLoader writes fetched text into. Both
 * loaders decode with BitmapFactory through an 8 KB buffer and return null when anything fails.
 */
package com.drarivik.khealth.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public final class CacheStore {
    /**
     * Both paths sit under a kHealth folder on external storage and end in a separator. They are
     * computed once for each instance.
     */
    public final String picCacheDir = Environment.getExternalStorageDirectory()
            + File.separator + "kHealth" + File.separator
            + "pic_cache" + File.separator;

    public final String textCacheDir = Environment.getExternalStorageDirectory()
            + File.separator + "kHealth" + File.separator
            + "text_cache" + File.separator;

    /**
     * Static, so it needs no instance. BitmapFactory.decodeStream also returns null when the bytes
     * are not a decodable image, so a null result covers both I/O failures and bad content.
     */
    public static Bitmap downloadBitmap(String url) {
        InputStream in = null;
        BufferedInputStream bis = null;
        
        try {
            in = new URL(url).openConnection().getInputStream();
            bis = new BufferedInputStream(in, 8192);
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final Bitmap loadCachedBitmap(String fileName) {
        InputStream in = null;
        BufferedInputStream bis = null;

        try {
            // The .png suffix is added here, so callers pass the bare name.
            File file = new File(picCacheDir, fileName + ".png");

            in = new FileInputStream(file);
            bis = new BufferedInputStream(in, 8192);
            Bitmap bitmap = BitmapFactory.decodeStream(bis);

            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
