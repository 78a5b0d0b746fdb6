/*
 * Exercises the update path against the HTTP server in stubs. FileUtils.checkUpdate reads the
 * server's upgrade command and saves it as version.properties; the check can start from the
 * settings version row or when the list screen opens. The download goes into khealth.tmp, ends as
 * khealth.apk, is checked against the package and is handed to the installer. PACKAGE holds the
 * exact bytes a finished download must equal, and apk() and writeTmp() name the two files in
 * PathUtils.getKhealthDir(). Tests that call earlierCheck() start with version.properties written,
 * the state the last test checks on its second call.
 */
package com.drarivik.khealth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.drarivik.khealth.data.FileUtils;
import com.drarivik.khealth.data.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends Host {

    /**
     * Read relative to the working directory; every finished download is compared to it byte for
     * byte.
     */
    static final byte[] PACKAGE = read(new File("stubs/data/khealth-2.apk"));

    /**
     * Turns any read failure into AssertionError, so a missing package file fails this class when
     * PACKAGE is initialised, and callers need no checked exception.
     */
    static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static File apk() {
        return new File(PathUtils.getKhealthDir(), "khealth.apk");
    }

    /**
     * Leaves a partial download in khealth.tmp, which the download from the update dialog
     * continues rather than restarts.
     */
    static void writeTmp(byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(PathUtils.getKhealthDir(), "khealth.tmp"))) {
            out.write(bytes);
        }
    }

    /** What an earlier check leaves behind: the upgrade command saved as version.properties. */
    static boolean[] earlierCheck() {
        return FileUtils.checkUpdate(new Properties(), RuntimeEnvironment.getApplication());
    }

    /**
     * Waits until no download is running and some alert dialog exists, either the already-latest
     * notice or the offer to update.
     */
    private static SettingActivity checkFromSettings() throws Exception {
        final SettingActivity activity = SettingsTest.open();
        activity.findViewById(R.id.version_layout).performClick();
        until(() -> !activity.downloading && ShadowAlertDialog.getLatestAlertDialog() != null);
        return activity;
    }


    @Test
    public void settingsSaysAlreadyLatestWhenNoNewerVersionIsKnown() throws Exception {
        // With this id saved under update_cmds_id, the check from settings must report that the
        // version is already the latest.
        RuntimeEnvironment.getApplication().getSharedPreferences("update_cmds_id", 0).edit().putInt("id0", 7).commit();
        checkFromSettings();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前已是最新版本", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void settingsUpdateDownloadsResumesChecksAndInstalls() throws Exception {
        SettingActivity activity = checkFromSettings();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否更新？\n新增条码扫描查询，修复已知问题。", shadowOf(dialog).getMessage().toString());
        // The package's first 10000 bytes are already on disk, so khealth.apk equals PACKAGE only
        // if the download appends the rest after them, using the server's Range support.
        writeTmp(Arrays.copyOf(PACKAGE, 10000));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the download-complete toast, the progress dialog must be closed and an install
        // intent for the file started on the application.
        until(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(PACKAGE, read(apk()));
        assertFalse(activity.downloadDialog.isShowing());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + apk().getAbsolutePath(), install.getDataString());
    }

    @Test
    public void aPackageThatFailsTheCheckIsDeleted() throws Exception {
        earlierCheck();
        // Zero bytes sit where the package's start belongs, so the completed file differs from the
        // package; the app must toast the check failure and delete khealth.apk.
        writeTmp(new byte[10000]);
        checkFromSettings();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "更新包校验失败，无法安装".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apk().exists());
    }

    @Test
    public void cancellingTheProgressPausesAndCancelDismisses() throws Exception {
        earlierCheck();
        // With no partial file, the download starts from byte 0 and its progress dialog appears.
        new File(PathUtils.getKhealthDir(), "khealth.tmp").delete();
        final SettingActivity activity = checkFromSettings();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> activity.downloadDialog.isShowing());
        // Cancelling pauses rather than discards: the toast says paused and khealth.tmp keeps a
        // size strictly between 0 and the full package. The server sends 4 KB every 50 ms, so the
        // cancel lands mid-download.
        activity.downloadDialog.cancel();
        until(() -> "下载已暂停".equals(ShadowToast.getTextOfLatestToast()));
        long partial = new File(PathUtils.getKhealthDir(), "khealth.tmp").length();
        assertTrue(partial > 0 && partial < PACKAGE.length);

        // The flag is cleared by hand before the second click; the wait then ends with the offer
        // dialog shown again.
        activity.downloading = false;
        activity.findViewById(R.id.version_layout).performClick();
        until(() -> !activity.downloading);
        final AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());
        // Answering no only closes the dialog; the settings activity must stay open.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> !again.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void updateAtStartOffersTheNewVersionThenDownloads() throws Exception {
        HealthActivityTest.open();
        // Opening the list screen starts the update check; the wait ends once the newest dialog is
        // no longer a ProgressDialog, and that dialog must be the offer.
        until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否更新？\n新增条码扫描查询，修复已知问题。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(PACKAGE, read(apk()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The list screen may start other activities too, so started intents are skipped until one
        // carries the package-archive type.
        while (install != null && !"application/vnd.android.package-archive".equals(install.getType())) {
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("file://" + apk().getAbsolutePath(), install.getDataString());
    }

    @Test
    public void cancelAtStartDismissesUnlessForced() throws Exception {
        earlierCheck();
        final HealthActivity activity = HealthActivityTest.open();
        until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // A first no leaves update pop-ups allowed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> true);
        assertTrue(com.drarivik.khealth.data.UpdatePrefs.getInstance(activity).isUpdatePopupAllowed());
        // With needUpdate cleared on the screen's update task, a second no must make the main
        // looper throw ExitTrapped when it runs the queued work.
        activity.updateTask.needUpdate = false;
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertThrows(ExitTrapped.class, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    @Test
    public void checkUpdateFlagsFollowTheServerAndTheSavedVersion() throws Exception {
        Properties properties = new Properties();
        // First call, nothing saved: flags 0 and 2 are set, promptdoc in the given Properties
        // decrypts to the prompt text, and version.properties appears in the files directory.
        boolean[] flags = FileUtils.checkUpdate(properties, RuntimeEnvironment.getApplication());
        assertTrue(flags[0] && flags[2]);
        assertEquals("新增条码扫描查询，修复已知问题。", FileUtils.decryptValue(properties.getProperty("promptdoc")));
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "version.properties");
        assertTrue(saved.exists());

        properties = new Properties();
        // Second call, with version.properties present: flags 0, 2 and 3 are set, 1 and 4 are
        // clear, and promptdoc is filled the same way.
        flags = FileUtils.checkUpdate(properties, RuntimeEnvironment.getApplication());
        assertTrue(flags[0] && flags[2] && flags[3]);
        assertFalse(flags[1] || flags[4]);
        assertEquals("新增条码扫描查询，修复已知问题。", FileUtils.decryptValue(properties.getProperty("promptdoc")));

        // Rewrites the saved command with force=1 and puts the correct package in khealth.apk; the
        // next call must then set flags 1 and 4.
        Properties forced = new Properties();
        try (java.io.FileInputStream in = new java.io.FileInputStream(saved)) {
            forced.load(in);
        }
        forced.setProperty("force", "1");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            forced.store(out, null);
        }
        try (FileOutputStream out = new FileOutputStream(apk())) {
            out.write(PACKAGE);
        }
        flags = FileUtils.checkUpdate(new Properties(), RuntimeEnvironment.getApplication());
        assertTrue(flags[1] && flags[4]);

        // A 100-byte khealth.apk does not match the package: flag 4 stays clear and the file is
        // deleted.
        try (FileOutputStream out = new FileOutputStream(apk())) {
            out.write(new byte[100]);
        }
        flags = FileUtils.checkUpdate(new Properties(), RuntimeEnvironment.getApplication());
        assertFalse(flags[4]);
        assertFalse(apk().exists());
    }
}
