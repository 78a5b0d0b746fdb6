/*
 * Returns the khealth folder under external storage and creates it if missing. A failure to create
 * it is ignored, and the path is returned anyway.
 */
package com.drarivik.khealth.data;

import android.os.Environment;

import java.io.File;

public final class PathUtils {

  public static String getKhealthDir() {
    String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/khealth";

    try {
      new File(dir + "/").mkdirs();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return dir;
  }
}
