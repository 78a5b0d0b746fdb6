/*
 * Settings screen: it mirrors two preferences in checkboxes, clears the picture cache after
 * confirmation, checks for updates on a worker thread and offers feedback through a mail or
 * microblog client. onCreate wires the views, onClick dispatches by view id, and onCreateDialog
 * builds dialogs lazily from ids that include 1, 2 and 3 for the update flow. The update flow
 * shares state through downloadTask, downloading and downloadDialog: a click starts the checker
 * once, and clearDownloading lets the next click start it again.
 */
package com.drarivik.khealth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarivik.khealth.data.Analytics;
import com.drarivik.khealth.data.AppUtils;
import com.drarivik.khealth.data.CacheStore;

import java.io.File;
import java.net.URLEncoder;

public class SettingActivity extends Activity implements View.OnClickListener {

    /**
     * Preference keys; only_text_version is also read by DetailHandler and by the title button's
     * click report.
     */
    private static final String KEY_ONLY_TEXT_VERSION = "only_text_version";
    private static final String KEY_STORE_CONTENT_CACHE = "store_content_cache";
    /**
     * Starts true and is set false by createFeedbackDialog when the package lookup fails.
     */
    boolean gmailAvailable = true;
    File apkDir;
    SettingDownloadListener updateChecker;
    CacheStore storagePaths;
    SharedPreferences prefs;
    ProgressDialog downloadDialog;
    /**
     * Both handlers are built during field initialization with this activity, before onCreate
     * runs.
     */
    Handler updateHandler = new SettingToastHandler(this);
    Handler progressHandler = new SettingHandler(this);
    /**
     * Guards the version click so a second update check does not start while one is running; it is
     * reset through clearDownloading.
     */
    boolean downloading = false;

    private Dialog createFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.setting_feedback);
        // Only whether the lookup throws matters; the returned info is discarded, and the outcome
        // picks which of the two item arrays the dialog lists.
        try {
            this.getPackageManager().getPackageInfo("com.google.android.gm", 256);
        } catch (PackageManager.NameNotFoundException e) {
            gmailAvailable = false;
        }
        FeedbackDialogListener listener = new FeedbackDialogListener(this);
        if (gmailAvailable) {
            builder.setItems(R.array.feedback_list_item_gmail, listener);
        } else {
            builder.setItems(R.array.feedback_list_item, listener);
        }

        return builder.create();
    }

    final void shareToWeibo() {
        // Builds a web share URL with the URL-encoded @ text as its title and opens it in
        // whichever app handles ACTION_VIEW.
        String text = "@" + getString(R.string.setting_feedback_weibo);
        Uri doc = Uri.parse("http://v.t.qq.com/share/share.php?title=" + URLEncoder.encode(text));
        Intent intent = new Intent(Intent.ACTION_VIEW, doc);
        startActivity(intent);
        return;
    }

    /**
     * Lets code outside onClick end the downloading state, so the next version click starts a new
     * check.
     */
    static void clearDownloading(SettingActivity activity) {
        activity.downloading = false;
    }

    // Opens the Sina Weibo client, or its web share page when the client is not installed.
    final void feedbackBySinaWeibo() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.sina.weibo");
        if (launchIntent == null) {
            Uri doc = Uri.parse("http://v.t.sina.com.cn/share/share.php?title="
                    + URLEncoder.encode("@" + getString(R.string.setting_feedback_weibo)));
            startActivity(new Intent(Intent.ACTION_VIEW, doc));
        } else {
            // The launch intent is reused but redirected to an explicit compose activity with
            // ACTION_SEND and the @ text as EXTRA_TEXT.
            ComponentName component = new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity");
            launchIntent.setAction(Intent.ACTION_SEND);
            launchIntent.setComponent(component);
            launchIntent.putExtra(Intent.EXTRA_TEXT, "@" + getString(R.string.setting_feedback_weibo));
            startActivity(launchIntent);
        }
    }

    // Opens the Tencent Weibo client, falling back to the web share page.
    final void feedbackByTencentWeibo() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.WBlog");
        if (launchIntent == null) {
            shareToWeibo();
        } else {
            // The explicit component can be missing even when the package exists, so
            // ActivityNotFoundException also leads to the web page.
            try {
                ComponentName component = new ComponentName("com.tencent.WBlog",
                        "com.tencent.WBlog.activity.MicroblogInput");
                launchIntent.setAction(Intent.ACTION_SEND);
                launchIntent.setComponent(component);
                launchIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.setting_feedback));
                startActivity(launchIntent);
            } catch (ActivityNotFoundException e) {
                shareToWeibo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback:
                // showDialog calls onCreateDialog only the first time for this id; later clicks
                // reuse the dialog already built.
                showDialog(R.id.feedback);
                break;

            case R.id.clean_pic_cache:
                // This confirmation dialog is rebuilt on every click rather than managed through
                // showDialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.health_clean_choose));

                builder.setTitle(getString(R.string.health_clean_title));
                builder.setPositiveButton(getString(R.string.btn_ok), new ClearCacheDialogListener(
                        this));
                builder.setNegativeButton(getString(R.string.btn_cancel),
                        new ClearCacheCancelListener(this));
                builder.create().show();
                break;

            case R.id.version_layout:
                // A SettingUpdateChecker is created on the first click and reused afterwards; its
                // cancelled flag is reset each time before it runs again on a new thread.
                if (!downloading) {
                    if (downloadTask == null) {
                        downloadTask = new SettingUpdateChecker(this);
                    }
                    downloadTask.cancelled = false;
                    downloading = true;
                    new Thread(downloadTask).start();
                }
                break;

            case R.id.title_left_icon:
                // The click is reported as TEXTVR_ followed by the current text-only preference,
                // for example TEXTVR_true, before HealthActivity opens.
                Analytics.getInstance(getApplicationContext()).reportClick(
                        "TEXTVR_"
                                + PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                                        "only_text_version", false));
                Intent intent = new Intent(this, HealthActivity.class);
                this.startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        storagePaths = new CacheStore();
        // apkDir points at the picture cache directory taken from CacheStore.
        apkDir = new File(storagePaths.picCacheDir);
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(R.string.about);

        TextView leftTextview = (TextView) findViewById(R.id.title_left_icon);
        leftTextview.setBackgroundResource(R.drawable.back_selector);
        leftTextview.setText(R.string.back);
        leftTextview.setTextColor(Color.WHITE);
        leftTextview.setOnClickListener(this);

        CheckBox onlyTextVersion = (CheckBox) findViewById(R.id.only_text_checkbox);
        // Each checkbox starts from the stored value; only_text_version defaults to false and
        // store_content_cache to true.
        if (prefs.getBoolean(KEY_ONLY_TEXT_VERSION, false)) {
            onlyTextVersion.setChecked(true);
        } else {
            onlyTextVersion.setChecked(false);
        }
        // The listener is attached after setChecked, so setting the initial state does not fire
        // it.
        onlyTextVersion.setOnCheckedChangeListener(new OnlyTextVersionListener(this));

        CheckBox storeContentCache = (CheckBox) findViewById(R.id.store_cache_checkbox);
        if (prefs.getBoolean(KEY_STORE_CONTENT_CACHE, true)) {
            storeContentCache.setChecked(true);
        } else {
            storeContentCache.setChecked(false);
        }
        storeContentCache.setOnCheckedChangeListener(new StoreCacheListener(this));

        TextView cleanPicCache = (TextView) findViewById(R.id.clean_pic_cache);
        cleanPicCache.setOnClickListener(this);

        View rightTextview = findViewById(R.id.title_right_icon);
        rightTextview.setVisibility(View.INVISIBLE);
        View feedBack = findViewById(R.id.feedback);
        feedBack.setOnClickListener(this);
        TextView version = (TextView) findViewById(R.id.version);
        version.setText(AppUtils.getVersionName(getApplicationContext()));
        View layout = findViewById(R.id.version_layout);
        layout.setOnClickListener(this);
        // A plain progress dialog exists from the start; dialog id 3 later replaces it with a
        // configured one.
        downloadDialog = new ProgressDialog(this);
    }

    /**
     * Null until the first version click; dialog id 2 reads needUpdate and message from it, so
     * that dialog can only be built after a check has been started.
     */
    SettingUpdateChecker downloadTask = null;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case R.id.feedback:
                dialog = createFeedbackDialog();
                break;

            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.update_dialog_title);
                builder.setMessage(R.string.update_dialog_no_need_message);
                builder.setPositiveButton(R.string.btn_ok, new DismissDialogListener(this));
                dialog = builder.create();
                break;

            case 2:
                // update dialog
                AlertDialog.Builder updateDialogBuilder = new AlertDialog.Builder(this);
                updateDialogBuilder.setCancelable(downloadTask.needUpdate);
                updateDialogBuilder.setTitle(R.string.update_dialog_title);
                updateDialogBuilder.setMessage(downloadTask.message);
                updateDialogBuilder.setNegativeButton(R.string.btn_cancel, new ExitDialogListener(
                        this));
                updateDialogBuilder.setPositiveButton(R.string.btn_ok, new UpdateConfirmListener(
                        this));
                dialog = updateDialogBuilder.create();
                break;

            case 3:
                // downloadDialog is reassigned here so that it refers to the dialog actually
                // shown; cancelling it goes to DialogCancelListener.
                downloadDialog = new ProgressDialog(this);
                downloadDialog.setCancelable(true);
                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDialog.setOnCancelListener(new DialogCancelListener(this));
                downloadDialog.setTitle(R.string.is_downloading);
                downloadDialog.setMessage(getString(R.string.update_wait_pkg));
                dialog = downloadDialog;
                break;

        }
        // Ids not handled above fall through to the platform default.
        return dialog == null ? super.onCreateDialog(id) : dialog;
    }
}
