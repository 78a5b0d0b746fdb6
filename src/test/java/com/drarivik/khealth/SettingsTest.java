/*
 * Robolectric tests for the settings screen and the list-screen behaviour its switches control.
 * The first test reaches SettingActivity through the list screen's title icon. It checks that the
 * two checkboxes write only_text_version and store_content_cache, and that a new instance reads
 * them back. The second checks that the text list is cached on disk only while store_content_cache
 * is true, and that it is shown from that file with the network off. The rest drive the
 * picture-cache confirmation and the feedback chooser, using open() for a plain instance and
 * askToClean() to raise a fresh confirmation dialog each time.
 */
package com.drarivik.khealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarivik.khealth.data.CacheStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Host {

    /**
     * Builds, creates, starts and resumes a SettingActivity with no launch intent; UpdateTest also
     * opens settings through it.
     */
    static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void settingsShowTheVersionAndSaveBothSwitches() throws Exception {
        HealthActivity health = HealthActivityTest.open();
        // Settings is reached as a user reaches it: the click on the list screen's title icon must
        // start an activity, and that recorded intent is then used to build SettingActivity.
        health.findViewById(R.id.title_left_icon).performClick();
        Intent intent = shadowOf(health).getNextStartedActivity();
        // The condition handed to until is that a SETTING entry has been reported, so opening
        // settings must also produce that report.
        until(() -> reported("SETTING"));
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        CheckBox onlyText = (CheckBox) activity.findViewById(R.id.only_text_checkbox);
        CheckBox storeCache = (CheckBox) activity.findViewById(R.id.store_cache_checkbox);
        // Defaults before any change: text-only mode off, content caching on.
        assertFalse(onlyText.isChecked());
        assertTrue(storeCache.isChecked());
        // Each click toggles one box. The reads below use the opposite of the expected value as
        // their default, so they pass only if the click really stored the key (only_text_version
        // true, store_content_cache false), and only if the write is visible right away.
        onlyText.performClick();
        storeCache.performClick();
        assertTrue(activity.prefs.getBoolean("only_text_version", false));
        assertFalse(activity.prefs.getBoolean("store_content_cache", true));

        // A second, separate instance must restore both boxes from the stored preferences, not
        // from defaults.
        SettingActivity again = open();
        assertTrue(((CheckBox) again.findViewById(R.id.only_text_checkbox)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.store_cache_checkbox)).isChecked());
        // Leaving through the title icon must report TEXTVR_true, whose suffix matches the
        // text-only value saved above.
        again.findViewById(R.id.title_left_icon).performClick();
        until(() -> reported("TEXTVR_true"));
    }

    @Test
    public void storedTextCacheShowsTheListWithoutNetwork() throws Exception {
        // The page-0 file of the by-date list is deleted first, so its presence later can only
        // come from the opens in this test.
        File cached = new File(new CacheStore().textCacheDir, "listbydate-0.json");
        cached.delete();
        // commit() writes synchronously, so the setting is in place before the list screen reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("store_content_cache", false).commit();
        // With caching off, opening the list must not write the page file; with caching on, the
        // next open must.
        HealthActivityTest.open();
        assertFalse(cached.exists());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("store_content_cache", true).commit();
        HealthActivityTest.open();
        assertTrue(cached.exists());
        // With the network reported off, the third open must fill the list from that file: 5 rows,
        // one page as served for listbydate-0.json, newest notice first.
        HealthActivityTest.setNetwork(false);
        HealthActivity offline = HealthActivityTest.open();
        assertEquals(5, offline.items.size());
        assertEquals("某品牌婴儿奶粉检出阪崎肠杆菌", HealthActivityTest.title(offline, 0));
    }

    /**
     * Clicks the clean-picture-cache row and checks the confirmation text of the newest dialog;
     * each call raises and returns a new dialog, so one test can answer it several times.
     */
    private static AlertDialog askToClean(SettingActivity activity) {
        activity.findViewById(R.id.clean_pic_cache).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要清除图片缓存吗？", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void cleanPictureCacheConfirmsDeletesAndToastsTheSize() throws Exception {
        // A 1536-byte file gives the size in the toast below: 1536 / 1024 = 1.50, shown as 1.50KB.
        File dir = new File(new CacheStore().picCacheDir);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "101.png"))) {
            out.write(new byte[1536]);
        }
        SettingActivity activity = open();
        AlertDialog dialog = askToClean(activity);
        // Answering no must keep the file and report IMG_CLEAN_N.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> reported("IMG_CLEAN_N"));
        assertTrue(new File(dir, "101.png").exists());

        askToClean(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> reported("IMG_CLEAN_Y"));
        assertFalse(new File(dir, "101.png").exists());
        assertEquals("已清除：1.50KB", ShadowToast.getTextOfLatestToast());

        // Confirming again with the directory now empty gives the nothing-to-clean toast instead
        // of a size.
        askToClean(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> true);
        assertEquals("没有需要清除的缓存", ShadowToast.getTextOfLatestToast());

        // Unmounted storage is set last because it stays in force for the rest of the test;
        // confirming then gives the not-mounted toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        askToClean(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> true);
        assertEquals("存储卡未挂载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackWithGmailInstalled() throws Exception {
        // A package registered under Gmail's package name in the shadow package manager adds Gmail
        // as the first of four chooser entries.
        PackageInfo gmail = new PackageInfo();
        gmail.packageName = "com.google.android.gm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gmail);
        SettingActivity activity = open();
        activity.findViewById(R.id.feedback).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        assertEquals("Gmail", dialog.getListView().getAdapter().getItem(0));
        // Choosing Gmail must send an explicit ACTION_SEND to Gmail's compose activity, addressed
        // to the feedback mailbox.
        shadowOf(dialog).clickOnItem(0);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Entry 3, the last, starts an intent whose data is the forum URL.
        shadowOf(dialog).clickOnItem(3);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://forum.example/forum.php"));
    }

    @Test
    public void feedbackWithoutGmail() throws Exception {
        SettingActivity activity = open();
        activity.findViewById(R.id.feedback).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Without Gmail there are three entries, and the forum moves from index 3 to index 2.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(0);
        // With no client app installed, entries 0 and 1 fall back to the web share pages.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://v.t.sina.com.cn/share/share.php"));
        shadowOf(dialog).clickOnItem(1);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://v.t.qq.com/share/share.php"));
        // Once com.tencent.WBlog is registered, entry 1 must start that app's input activity
        // instead of its web page.
        DetailTest.install("com.tencent.WBlog");
        shadowOf(dialog).clickOnItem(1);
        assertEquals("com.tencent.WBlog.activity.MicroblogInput", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(dialog).clickOnItem(2);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://forum.example/forum.php"));
    }
}
