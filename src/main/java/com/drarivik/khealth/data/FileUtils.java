/*
 * Handles self-update and file helpers. checkUpdate sends an encrypted query of device details and
 * recent command ids, stores any upgrade or message command through PushHelper, then reads the
 * saved version.properties to decide whether a newer version exists and whether the downloaded
 * package is valid. downloadFile fetches a URL into a local file, resuming from an offset with an
 * HTTP Range request and reporting through ProgressCallback. verifyHash checks the package's MD5.
 * saveCmdIds and checkUpdate share the "update_cmds_id" preferences, whose keys id0..id4 hold the
 * newest command ids.
 */
package com.drarivik.khealth.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;

import com.drarivik.khealth.R;
import com.drarivik.khealth.push.PushHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileUtils {

  /**
   * Order must match the values array built in checkUpdate index by index, since buildParams pairs
   * names and values by position.
   */
  public static final String[] PARAM_NAMES = {
      "ver", "os", "osver",
      "imei", "device", "tunnel",
      "uid", "oem", "product", "recent_id"
  };

  /**
   * Uses the same fixed key that checkUpdate uses for the version file.
   */
  public static String decryptValue(String adjustedStr) {
    return AppUtils.decrypt("CIPHER_KEY_PLACEHOLDER", adjustedStr);
  }

  /**
   * Sorts a copy so the caller's array keeps its order, then skips -1 (unset ids) and joins the
   * rest with commas. For example, {7,-1,3,-1,-1} gives "3,7", and all -1 gives "".
   */
  private static String joinIds(int[] ids) {
    int len = ids.length;
    StringBuilder sb = new StringBuilder();
    int[] sortedIds = new int[len];
    for (int i = 0; i < len; i++)
      sortedIds[i] = ids[i];
    Arrays.sort(sortedIds);
    for (int i = 0; i < len; i++) {
      if (sortedIds[i] != -1)
        sb.append(sortedIds[i]).append(",");
    }
    len = sb.length();
    // Drops the trailing comma the loop leaves.
    return len > 0 ? sb.substring(0, len - 1) : "";
  }

  /**
   * Pairs names with values into "a=1&b=2" form and returns null when the lengths differ. The last
   * pair is appended after the loop so no "&" trails. Values are not encoded here.
   */
  private static String buildParams(String[] names, String[] values) {
    String params = null;
    if (names.length == values.length) {
      StringBuilder sb = new StringBuilder();
      int i = 0;
      for (int max = names.length - 1; i < max; i++) {
        sb.append(names[i]).append("=").append(values[i]).append("&");
      }

      sb.append(names[i]).append("=").append(values[i]);
      params = sb.toString();
    }
    return params;
  }

  /**
   * Shifts the history by one: old id0..id3 move to id1..id4, old id4 is dropped, and key becomes
   * id0. With prevIds {9,8,7,6,5} and key 10, the stored ids become {10,9,8,7,6}. A key of -1 is
   * stored too, and joinIds skips it later.
   */
  private static void saveCmdIds(Context context,
      int[] prevIds, int key) {
    SharedPreferences pref = context.getSharedPreferences("update_cmds_id", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    int len = prevIds.length;
    for (int i = 0; i < len - 1; i++) {
      editor.putInt("id" + (i + 1), prevIds[i]);
    }
    editor.putInt("id0", key);
    // commit writes synchronously, so the ids are saved before checkUpdate goes on.
    editor.commit();
  }

  public static void openFile(String fileUri,
      Context context) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // Needed to start an activity from a context that is not an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    File file = new File(fileUri);
    Uri uri = Uri.fromFile(file);
    String fileName = file.getName();
    String mimetype = "*";
    String extName = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
    if (extName.equals("m4a") || extName.equals("mp3") || extName.equals("mid")
        || extName.equals("xmf") || extName.equals("ogg") || extName.equals("wav"))
      mimetype = "audio";
    else if (extName.equals("3gp") || extName.equals("mp4"))
      mimetype = "video";
    else if (extName.equals("jpg") || extName.equals("gif") || extName.equals("png")
        || extName.equals("jpeg") || extName.equals("bmp"))
      mimetype = "image";
    else if (extName.equals("apk"))
      mimetype = "application/vnd.android.package-archive";
    if (!extName.equals("apk"))
      mimetype = mimetype + "/*";
    intent.setDataAndType(uri, mimetype);
    context.startActivity(intent);
  }

  /**
   * Synchronized on the class, so only one download runs at a time. fileSize is the count of bytes
   * already on disk and serves as the resume offset; 0 starts fresh. Returns true when the stream
   * ends or the callback stops it, and throws DownloadException with a cause code on every
   * failure.
   */
  public static synchronized boolean downloadFile(ProgressCallback progressCallback,
      String urlString, String filePath, long fileSize) throws DownloadException {
    long nPos = fileSize;
    boolean running = true;
    URL url = null;
    InputStream is = null;
    long nEnd = 0;
    RandomAccessFile raf = null;
    boolean isNetworkUrl = URLUtil.isNetworkUrl(urlString);
    if (!isNetworkUrl) {
      throw new DownloadException(
          DownloadError.NetworkAddressNotValid, urlString);
    }
    try {
      url = new URL(urlString);
    } catch (MalformedURLException e) {
      e.printStackTrace();
      throw new DownloadException(
          DownloadError.NetworkAddressNotValid,
          urlString);
    }
    try {
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setConnectTimeout(5000);
      conn.setReadTimeout(10000);
      conn.setAllowUserInteraction(true);
      conn.connect();
      // Taken from the unranged request, so progress is measured against the full size. It is -1
      // when the server sends no length.
      nEnd = conn.getContentLength();
      // To resume, the first connection is dropped and reopened with a Range header; with 4096
      // bytes on disk it asks for "bytes=4096-".
      if (nPos > 0L) {
        conn.disconnect();
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        conn.setAllowUserInteraction(true);
        conn.setRequestProperty("Range", (new StringBuilder("bytes=")).append(nPos).append("-").toString());
        conn.connect();
        // A server that ignores the range sends the whole file, which is written from the start.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
          nPos = 0L;
        }
      }
      is = conn.getInputStream();
    } catch (IOException e1) {
      e1.printStackTrace();
      throw new DownloadException(
          DownloadError.CreateNetworkConnectionError,
          urlString);
    }
    if (is == null) {
      throw new DownloadException(
          DownloadError.CreateNetworkConnectionError,
          urlString);
    }
    try {
      // "rw" creates the file if needed and keeps its existing bytes.
      raf = new RandomAccessFile(filePath, "rw");
      if (nPos > 0L) {
        // Writing continues at the offset; when the server ignored the range, nPos is already 0.
        raf.seek(nPos);
      }
    } catch (IOException e) {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e1) {
          // nothing
        }
      }
      throw new DownloadException(DownloadError.CreateLocalFileFailed, filePath);
    }
    if (progressCallback != null) {
      // Reports the starting position before any bytes arrive, so a resumed download starts from
      // its offset.
      progressCallback.onProgress(nPos, nEnd);
    }
    int length;
    byte[] buffer = new byte[10240];
    do {
      try {
        length = is.read(buffer);
      } catch (IOException e) {
        if (is != null)
          try {
            is.close();
          } catch (IOException e1) {
            // nothing
          }
        try {
          raf.close();
        } catch (IOException e2) {
          // nothing
        }
        e.printStackTrace();
        throw new DownloadException(DownloadError.NetworkFileDownloadAbort, urlString);
      }

      // read returns -1 at end of stream.
      if (length <= 0)
        break;
      nPos += length;
      if (progressCallback != null) {
        progressCallback.onProgress(nPos, nEnd);
        // Polled after each chunk; false still writes the current chunk and then leaves a partial
        // file that a later call can resume.
        running = progressCallback.isRunning();
      }
      try {
        raf.write(buffer, 0, length);
      } catch (IOException e) {
        if (is != null)
          try {
            is.close();
          } catch (IOException e2) {
            // nothing
          }
        try {
          raf.close();
        } catch (IOException e3) {
          e3.printStackTrace();
        }
        throw new DownloadException(DownloadError.LocalFileAccessWriteError, urlString);
      }
    } while (running);
    // Last report, with the final position.
    if (progressCallback != null) {
      progressCallback.onProgress(nPos, nEnd);
    }
    try {
      is.close();
      raf.close();
    } catch (IOException e) {
      e.printStackTrace();
      throw new DownloadException(
          DownloadError.NetworkFileDownloadAbort, urlString);
    }
    return true;
  }

  /**
   * Compares against HashUtils' MD5 with case-sensitive equals. A null hash or any exception gives
   * false.
   */
  public static boolean verifyHash(String fileUri, String hash) {
    boolean result;
    try {
      result = (hash == null) ? false : hash.equals(HashUtils.computeFileHash(fileUri, "MD5"));
    } catch (Exception e) {
      e.printStackTrace();
      result = false;
    }
    return result;
  }

  // Flags: 0 update available, 1 forced, 2 prompt, 3 read the saved version file,
  // 4 downloaded package present and verified.
  public static boolean[] checkUpdate(Properties properties, Context context) {
    // Stays -1 unless an upgrade command arrives, and that value becomes the newest stored id.
    int nextid = -1;
    boolean[] aflag = new boolean[5];
    for (int i = 0; i < 5; i++) {
      aflag[i] = false;
    }

    String[] params = new String[10];
    int[] aoldids = new int[5];
    SharedPreferences pref = context.getSharedPreferences("update_cmds_id", Context.MODE_PRIVATE);
    // Missing ids read as -1; all five are sent as recent_id.
    for (int i = 0; i < 5; i++) {
      aoldids[i] = pref.getInt("id" + i, -1);
    }

    // Positions 0 to 9 line up with PARAM_NAMES.
    params[0] = "" + AppUtils.getVersionCode(context);
    params[1] = "Android";
    params[2] = "" + Build.VERSION.SDK_INT;
    params[3] = AppUtils.getDeviceId(context);

    // If encoding fails, params[4] stays null and is sent as "null".
    try {
      params[4] = URLEncoder.encode(Build.MODEL, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    params[5] = context.getString(R.string.channelbase);
    params[6] = PrefsManager.getInstance(context).getUuid();
    params[7] = "examplevendor";
    params[8] = "khealth";
    params[9] = joinIds(aoldids);
    // The whole query is encrypted with the fixed key, then URL-encoded into the c parameter. A
    // null result means a non-200 status or a network error.
    String content = httpGet("http://push.example/messenger-front-mobile/getj",
        "v=1&c=" + URLEncoder.encode(AppUtils.encrypt("CIPHER_KEY_PLACEHOLDER", buildParams(PARAM_NAMES, params))));

    File versionfile = new File(context.getFilesDir().getAbsolutePath() + File.separator
        + "version.properties");
    String dbFilePath = PathUtils.getKhealthDir() + File.separator + "khealth.apk";
    File tmpfile = new File(PathUtils.getKhealthDir() + File.separator + "khealth.tmp");
    File dbfile = new File(dbFilePath);
    // Without a saved version file there is nothing to check a leftover package or partial
    // download against, so both are deleted.
    if (!versionfile.exists()) {
      tmpfile.delete();
      dbfile.delete();
    }
    // A null or empty response skips command handling and leaves the id history unchanged.
    if (content != null && !"".equals(content)) {
      try {
        JSONObject json = new JSONObject(content);
        // Commands are handled only when ec is 1 and a cmds array is present.
        if (json.getInt("ec") == 1 && json.has("cmds")) {
          JSONArray cmds = json.getJSONArray("cmds");
          JSONObject updatecmd = PushHelper.findCommand(cmds, "upgrade_mobile_client");
          // A new upgrade command clears the old package, the partial download and the version
          // file before the command is saved with type 65538. Messages are saved with 65539.
          if (updatecmd != null) {
            tmpfile.delete();
            dbfile.delete();
            versionfile.delete();
            nextid = updatecmd.getInt("id");
            // The saved command is read back below, as a later check reads it.
            aflag[3] = true;
            PushHelper.saveMessage(context, json, updatecmd, 65538);
          } else {
            aflag[3] = true;
          }
          JSONObject msgcmd = PushHelper.findCommand(cmds, "msg_mobile_client");
          if (msgcmd != null) {
            PushHelper.saveMessage(context, json, msgcmd, 65539);
          }
        } else {
          aflag[3] = true;
        }
      } catch (JSONException e) {
        e.printStackTrace();
        aflag[3] = true;
      }
      // Runs even after a parse error, pushing nextid (possibly -1) into the history.
      saveCmdIds(context, aoldids, nextid);
    } else {
      aflag[3] = true;
    }

    if (aflag[3]) {
      if (versionfile.exists() && versionfile.isFile()) {
        FileInputStream fInputStream = null;
        try {
          fInputStream = new FileInputStream(versionfile);
          properties.load(fInputStream);
          int currentAppVersionCode = AppUtils.getVersionCode(context);
          // ver is stored encrypted. A value that does not parse leaves serverVersion at -1, so no
          // update is reported.
          String enstr = AppUtils.decrypt("CIPHER_KEY_PLACEHOLDER", (String) properties.get("ver"));
          int serverVersion = -1;
          try {
            serverVersion = Integer.parseInt(enstr);
          } catch (NumberFormatException exception) {
            // keep -1
          }
          // For example, installed version 12 and saved version 14 means an update. An existing
          // package is then checked against the saved md5, and a mismatch deletes it so a new
          // download starts over.
          if (currentAppVersionCode < serverVersion) {
            aflag[0] = true;
            if (dbfile.exists()) {
              tmpfile.delete();
              if (verifyHash(dbfile.getAbsolutePath(), properties.getProperty("md5")))
                aflag[4] = true;
              else
                dbfile.delete();
            }
          } else {
            // The installed version is equal or newer, so all update files are removed.
            tmpfile.delete();
            dbfile.delete();
            versionfile.delete();
            aflag[3] = false;
          }
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          if (fInputStream != null) {
            try {
              fInputStream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      } else if (versionfile.exists() && versionfile.isDirectory()) {
        // A directory at the version file's path counts as having no saved version.
        aflag[3] = false;
        versionfile.delete();
      }
    }

    // Read from whatever properties holds: values loaded above or whatever the caller passed in.
    aflag[1] = "1".equals(properties.get("force"));
    aflag[2] = "1".equals(properties.get("prompt"));
    return aflag;
  }

  /**
   * Returns the body with each line ending in "\n", but only for HTTP 200; otherwise it returns
   * null. Connect and read timeouts are 120 seconds each.
   */
  private static String httpGet(String strurl, String params) {
    String content = null;
    try {
      URL link = (params == null) ? new URL(strurl) : new URL(strurl + "?"
          + params);
      HttpURLConnection conn = (HttpURLConnection) link.openConnection();
      conn.setDoOutput(false);
      conn.setDoInput(true);
      conn.setUseCaches(false);
      conn.setReadTimeout(120000);
      conn.setConnectTimeout(120000);
      conn.setRequestMethod("GET");
      conn.connect();
      int response = conn.getResponseCode();
      if (response == HttpURLConnection.HTTP_OK) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
            conn.getInputStream(), "UTF-8"));
        String line = null;
        while ((line = reader.readLine()) != null) {
          buffer.append(line).append("\n");
        }
        reader.close();
        conn.disconnect();
        content = buffer.toString();
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return content;
  }

}
