/*
 * Runs the main screen: a list loaded from a paged by-date JSON endpoint, a search box whose
 * button either opens the scanner or sends a keyword search, and a background update check.
 * onCreate wires the views, builds the shared loader and the success and error callbacks, and
 * requests page 0. Later reloads from clear, retry and back reuse those callbacks, so onCreate
 * must run before any click or key handling. The flags inListMode, searching and scanEnabled
 * decide what the search button and the back key do: touching the input selects search, a search
 * returns the button to scan, and back restores list mode. Dialogs 1, 2 and 5 read the
 * UpdateChecker that onCreate creates and starts.
 */
package com.drarivik.khealth;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.khealth.data.Analytics;
import com.drarivik.khealth.data.ErrorCallback;
import com.drarivik.khealth.data.HttpContentLoader;
import com.drarivik.khealth.data.ResultCallback;
import com.drarivik.khealth.ui.KeyboardLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own touch listener for the search input and as the click listener for the title
 * icons, search button, clear icon and the three failure views.
 */
public class HealthActivity extends Activity implements android.view.View.OnTouchListener, android.view.View.OnClickListener {

    /**
     * %d takes the page number; each load in this class formats it with 0.
     */
    private final String listUrlFormat = "http://catalog.example/sccs/d/j/listbydate-%d.json";
    /**
     * %s takes the keyword after whitespace removal and Uri.encode, so reserved characters arrive
     * percent-escaped in the query string.
     */
    private final String searchUrlFormat = "http://catalog.example/sccs/s.php?kw=%s";
    RelativeLayout successLayout;
    RelativeLayout failLayout;
    EditText searchInput;
    TextView tipTextView;
    Button searchButton;
    ImageView cleanImage;
    private KeyboardLayout keyboardLayout;
    MyListView listView;
    Handler progressHandler;
    Handler uiHandler;
    List items = null;
    HealthListAdapter adapter;
    /**
     * Indexed in step with the health_category_arrays resource in onCreate, so that array may have
     * at most these seven entries.
     */
    private int categoryIconIds[] = {
            R.drawable.society_bg, R.drawable.nature_bg, R.drawable.zhushi_bg, R.drawable.fushi_bg, R.drawable.lingshi_bg, R.drawable.baojianpin_bg, R.drawable.other_bg
    };
    /**
     * Maps a category name to its icon drawable id, with the id stored as a decimal string.
     */
    HashMap categoryIconMap;
    int page;
    /**
     * While true, back asks to exit; otherwise back reloads page 0 and sets this true again.
     */
    boolean inListMode;
    /**
     * Set by a keyword search and cleared only by back, so while it is true a click with scan
     * disabled sends nothing.
     */
    boolean searching;
    /**
     * When true the search button opens the scanner; touching the input clears it, and a search or
     * back sets it again.
     */
    boolean scanEnabled;
    /**
     * True while the next result replaces the shown rows; only the next-page load clears it.
     */
    boolean refreshing = true;
    ProgressDialog progressDialog;
    ErrorCallback errorListener;
    HttpContentLoader loader;
    ResultCallback successListener;
    /**
     * Keeps onCreate from starting a second update thread until clearUpdateStarted resets it.
     */
    boolean updateStarted;
    HealthDownloadListener helper;
    UpdateChecker updateTask;

    public HealthActivity() {
        categoryIconMap = new HashMap();
        page = 0;
        inListMode = true;
        searching = false;
        scanEnabled = true;
        updateStarted = false;
        updateTask = null;
        uiHandler = new HealthHandler(this);
        progressHandler = new HealthUpdateHandler(this);
    }

    /**
     * Resets the guard, letting the next onCreate start a fresh update check.
     */
    static void clearUpdateStarted(HealthActivity activity) {
        activity.updateStarted = false;
    }

    final void onLoadFinished() {
        refreshing = true;
    }

    // A pull-to-refresh starts over at page 0 of the date list.
    final void beforeFirstLoad() {
        page = 0;
        refreshing = true;
    }

    /**
     * Skips the refresh while no adapter has been set.
     */
    final void afterFirstLoad() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Used by the back key in list mode and by the Exit menu item; what each button does is left
     * to ExitClickListener and CancelClickListener.
     */
    private void showExitDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.menu_exit_choose));
        builder.setTitle(getString(R.string.menu_notice));
        builder.setPositiveButton(getString(R.string.menu_exit), new ExitClickListener(this));
        builder.setNegativeButton(getString(R.string.btn_cancel), new CancelClickListener(this));
        builder.create().show();
    }

    public void onClick(View view) {
        String url;
        switch (view.getId()) {
            default:
                break;
            case R.id.search_button:
                cleanImage.setVisibility(View.GONE);
                // In scan mode the click only opens the scanner, and the typed keyword is ignored.
                if (scanEnabled) {
                    startActivity(new Intent(this, com.drarivik.khealth.CaptureActivity.class));
                    break;
                }
                // Entering search mode flips the button back to scan, so the next press scans
                // unless the input is touched first.
                if (!searching) {
                    searching = true;
                    inListMode = false;
                    scanEnabled = true;
                    searchButton.setBackgroundResource(R.drawable.ic_scan);
                    String keyword = searchInput.getText().toString().trim();
                    // All whitespace is removed, not just collapsed: " red apple " is trimmed to
                    // "red apple", then sent as kw=redapple. The keyword is URL-encoded.
                    String searchUrl = String.format(searchUrlFormat, new Object[] {
                        Uri.encode(Pattern.compile("\\s*|\t|\r|\n").matcher(keyword).replaceAll(""))
                    });
                    // A new loader is made for each search; the clear, retry and back paths then
                    // reuse whichever loader is current.
                    loader = new HttpContentLoader(this);
                    loader.load(searchUrl, "listbydate", successListener, errorListener);
                    ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    searchInput.setFocusable(true);
                    return;
                }
                break;
            // Clears the keyword and reloads page 0 with the shared callbacks; inListMode,
            // searching and the button icon are left unchanged.
            case R.id.search_clean:
                searchInput.setText("");
                url = String.format(listUrlFormat, new Object[] {
                    Integer.valueOf(0)
                });
                page = 0;
                loader.load(url, "listbydate", successListener, errorListener);
                break;
            case R.id.title_right_icon:
                Analytics.getInstance(getApplicationContext()).reportClick("CATEGORY");
                startActivity(new Intent(this, com.drarivik.khealth.CategoryActivity.class));
                break;
            case R.id.title_left_icon:
                Analytics.getInstance(getApplicationContext()).reportClick("SETTING");
                startActivity(new Intent(this, com.drarivik.khealth.SettingActivity.class));
                break;
            // Any of the three failure views retries page 0 of the date list.
            case R.id.health_fail_imageview:
            case R.id.health_fail1:
            case R.id.health_fail2:
                page = 0;
                loader.load(String.format(listUrlFormat, new Object[] {
                    Integer.valueOf(0)
                }), "listbydate", successListener, errorListener);
                break;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.health_main);
        findViewById(R.id.title_left_icon).setOnClickListener(this);
        findViewById(R.id.title_right_icon).setOnClickListener(this);
        successLayout = (RelativeLayout)findViewById(R.id.health_succ);
        failLayout = (RelativeLayout)findViewById(R.id.health_fail);
        searchInput = (EditText)findViewById(R.id.search_content);
        tipTextView = (TextView)findViewById(R.id.tv_not_check_info);
        searchButton = (Button)findViewById(R.id.search_button);
        cleanImage = (ImageView)findViewById(R.id.search_clean);
        keyboardLayout = (KeyboardLayout)findViewById(R.id.scan_layout_root);
        searchButton.setOnClickListener(this);
        cleanImage.setOnClickListener(this);
        searchInput.setOnTouchListener(this);
        keyboardLayout.setOnKeyboardStateListener(new ScanStateListener(this));
        findViewById(R.id.health_fail_imageview).setOnClickListener(this);
        findViewById(R.id.health_fail1).setOnClickListener(this);
        findViewById(R.id.health_fail2).setOnClickListener(this);
        // The list view starts visible and the failure view starts hidden.
        successLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        listView = (MyListView)findViewById(R.id.listView);
        listView.setRefreshListener(new com.drarivik.khealth.HealthLoadCallback(this));
        listView.setOnItemClickListener(new HealthItemClickListener(this));
        String categoryNames[] = getResources().getStringArray(R.array.health_category_arrays);
        int i = 0;
        // Runs to the names' length: with seven names, name i maps to categoryIconIds[i] for i
        // from 0 to 6.
        do {
            if (i >= categoryNames.length) {
                break;
            }
            categoryIconMap.put(categoryNames[i], String.valueOf(categoryIconIds[i]));
            i++;
        } while (true);
        items = new ArrayList();
        // Shown before the first request is sent; case 5 of onCreateDialog later reuses this field
        // for the download dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.downloading);
        progressDialog.setMessage(getString(R.string.plz_wait));
        progressDialog.show();
        String url = String.format(listUrlFormat, new Object[] {
            Integer.valueOf(0)
        });
        // Created once here and shared by every later load in this class.
        errorListener = new HealthStatusListener(this);
        successListener = new HealthListListener(this);
        loader = new HttpContentLoader(this);
        loader.load(url, "listbydate", successListener, errorListener);
        // Starts the check-only update task on a new thread; updateStarted blocks a second start
        // until clearUpdateStarted resets it.
        if (!updateStarted) {
            if (updateTask == null) {
                updateTask = new UpdateChecker(this);
            }
            updateTask.cancelled = false;
            updateStarted = true;
            updateTask.checkOnly = true;
            new Thread(updateTask).start();
        }
    }

    /**
     * With showDialog, each id is built here once and the dialog is then reused.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            default:
                dialog = super.onCreateDialog(id);
                break;
            case 1:
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(R.string.update_dialog_title);
                builder.setMessage(R.string.update_dialog_no_need_message);
                builder.setPositiveButton(R.string.btn_ok, new DismissClickListener(this));
                dialog = builder.create();
                break;
            // Reads updateTask's needUpdate and message, so this id may only be shown after
            // onCreate has created the checker.
            case 2:
                android.app.AlertDialog.Builder updateBuilder = new android.app.AlertDialog.Builder(this);
                // The dialog can be dismissed with back only when updateTask.needUpdate is true.
                updateBuilder.setCancelable(updateTask.needUpdate);
                updateBuilder.setTitle(R.string.update_dialog_title);
                updateBuilder.setMessage(updateTask.message);
                updateBuilder.setNegativeButton(R.string.btn_cancel, new ExitConfirmListener(this));
                updateBuilder.setPositiveButton(R.string.btn_ok, new UpdateClickListener(this));
                dialog = updateBuilder.create();
                break;
            case 5:
                // Replaces the startup loading dialog held in this field; a cancel is handled by
                // HealthCancelListener.
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(true);
                // The horizontal bar, so download progress can be shown as a fraction.
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setOnCancelListener(new HealthCancelListener(this));
                progressDialog.setTitle(R.string.is_downloading);
                progressDialog.setMessage(getString(R.string.update_wait_pkg));
                dialog = progressDialog;
                break;
        }
        return dialog;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Clears the update task's activityRef before teardown, so the still-running check no longer
     * reaches this activity through it.
     */
    protected void onDestroy() {
        if (updateTask != null) {
            updateTask.activityRef.clear();
        }
        super.onDestroy();
    }

    /**
     * The back key is always consumed and returns true; every other key goes to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
label0:
        {
            flag = true;
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                break label0;
            }
            // In list mode back asks to exit; in search mode it reloads page 0 and resets the
            // input, button and flags to the list state.
            if (inListMode) {
                showExitDialog();
            } else {
                inListMode = true;
                page = 0;
                String url = String.format(listUrlFormat, new Object[] {
                    Integer.valueOf(0)
                });
                loader.load(url, "listbydate", successListener, errorListener);
                listView.setVisibility(View.VISIBLE);
                searchInput.setFocusable(false);
                searchInput.setFocusableInTouchMode(true);
                searchInput.setText("");
                cleanImage.setVisibility(View.GONE);
                tipTextView.setVisibility(View.GONE);
                searchButton.setBackgroundResource(R.drawable.ic_scan);
                scanEnabled = true;
                searching = false;
            }
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Handled items still return the superclass result rather than true.
     */
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        switch (menuitem.getItemId()) {
            default:
                break;
            case R.id.menu_about:
                // The About dialog's OK button has no listener, so pressing it only dismisses the
                // dialog.
                LayoutInflater layoutinflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = layoutinflater.inflate(R.layout.menu_about, null);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.menu_about));
                builder.setView(view);
                builder.setNegativeButton(R.string.btn_ok, null);
                builder.create().show();
                break;
            case R.id.menu_exit:
                showExitDialog();
                break;
        }
        return super.onOptionsItemSelected(menuitem);
    }

    /**
     * Returns false so the input still receives the touch and keeps its normal focus and cursor
     * handling.
     */
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Pressing the input switches the button to search mode and shows the clear icon.
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            searchButton.setBackgroundResource(R.drawable.ic_search);
            cleanImage.setVisibility(View.VISIBLE);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            scanEnabled = false;
        }
        return false;
    }
}
