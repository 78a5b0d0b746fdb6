/*
 * Robolectric tests of the main list screen and of HttpContentLoader. open builds HealthActivity,
 * runs the main looper until the adapter exists and the progress dialog is gone, then gives the
 * list a frame; row and title read rows through the adapter one position after the item index.
 * setNetwork rewrites the shadow ConnectivityManager for mobile and Wi-Fi together. Tests drive
 * paging, pull-to-refresh, search, retry and the menu by feeding scroll callbacks, touch events,
 * clicks and key events straight to the views. A page is taken to be five items throughout, so the
 * waits on item counts depend on it.
 */
package com.drarivik.khealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drarivik.khealth.data.HttpContentLoader;
import com.drarivik.khealth.data.NewsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class HealthActivityTest extends Host {

    static HealthActivity open() throws Exception {
        final HealthActivity activity = Robolectric.buildActivity(HealthActivity.class).setup().get();
        until(() -> activity.adapter != null && !activity.progressDialog.isShowing());
        // Gives the list a 480 by 8000 pixel frame before any touch or scroll events are fed to
        // it.
        activity.listView.layout(0, 0, 480, 8000);
        return activity;
    }

    static View row(HealthActivity activity, int index) {
        // Adapter positions run one ahead of item indexes, so item 0 is position 1. A fresh row
        // view is built on each call because no convertView is passed.
        return activity.listView.getAdapter().getView(index + 1, null, activity.listView);
    }

    static String title(HealthActivity activity, int index) {
        return ((TextView) row(activity, index).findViewById(R.id.title)).getText().toString();
    }

    /**
     * Replaces the shadow NetworkInfo for both mobile and Wi-Fi with one whose detailed state,
     * availability and connected flag all match the argument, so whichever type the app inspects
     * gives the same answer.
     */
    static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, connected, state));
        }
    }

    static int background(View view) {
        // Returns the resource id that the view's background drawable was created from, so tests
        // can compare it with R.drawable constants.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void latestNoticesShowAsRows() throws Exception {
        // A Wi-Fi-only device, on Wi-Fi: it has no mobile network info.
        setNetwork(true);
        // After setNetwork(true), the mobile entry is replaced by null, so the app must cope with
        // a missing mobile NetworkInfo and still load over Wi-Fi.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        HealthActivity activity = open();
        assertEquals(5, activity.items.size());
        View row = row(activity, 0);
        assertEquals("某品牌婴儿奶粉检出阪崎肠杆菌", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("地区：江苏南京", ((TextView) row.findViewById(R.id.areatitle)).getText().toString());
        assertEquals("品牌：贝乐", ((TextView) row.findViewById(R.id.brandtitle)).getText().toString());
        assertEquals("类别：社会", ((TextView) row.findViewById(R.id.categorytitle)).getText().toString());
        assertEquals("2013-12-3", ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals(5, ((RatingBar) row.findViewById(R.id.level)).getNumStars());
        // The category image background follows the item's category; here the society category
        // gives the society drawable.
        assertEquals(R.drawable.society_bg, background(row.findViewById(R.id.categoryimage)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.mark_clear).getVisibility());
        // mark_clear visibility follows the item data: shown on the first row, gone on the third.
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.mark_clear).getVisibility());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void failureViewRetriesUntilTheServerAnswers() throws Exception {
        setNetwork(false);
        // Built directly instead of through open, because open would wait for an adapter that
        // never arrives while offline.
        final HealthActivity activity = Robolectric.buildActivity(HealthActivity.class).setup().get();
        until(() -> activity.failLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.successLayout.getVisibility());
        // Each of the three failure-view widgets must trigger a retry. Hiding failLayout first and
        // waiting for it to show again proves that the click reran the load and that it failed
        // again.
        for (int id : new int[] {R.id.health_fail_imageview, R.id.health_fail1, R.id.health_fail2}) {
            setNetwork(false);
            activity.failLayout.setVisibility(View.GONE);
            activity.findViewById(id).performClick();
            until(() -> activity.failLayout.getVisibility() == View.VISIBLE);
        }
        setNetwork(true);
        activity.findViewById(R.id.health_fail2).performClick();
        // Once online, a retry fills five items and swaps failLayout for successLayout.
        until(() -> activity.adapter != null && activity.items.size() == 5);
        assertEquals(View.VISIBLE, activity.successLayout.getVisibility());
        assertEquals(View.GONE, activity.failLayout.getVisibility());

        setNetwork(false);
        // onScroll with first 0, six visible and six total puts the last position on screen, and
        // the idle scroll-state change then asks for the next page, which fails offline. Retrying
        // from the failure view afterwards reloads from page 0, not the failed next page.
        activity.listView.onScroll(activity.listView, 0, 6, 6);
        activity.listView.onScrollStateChanged(activity.listView, 0);
        until(() -> activity.failLayout.getVisibility() == View.VISIBLE);
        setNetwork(true);
        activity.findViewById(R.id.health_fail1).performClick();
        until(() -> activity.successLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, activity.page);
    }

    @Test
    public void aServerThatNeverAnswersTimesOut() throws Exception {
        // A loopback socket with backlog 1 accepts the connection but never answers. The loader
        // must still report a nonzero error code through its error callback within until's 15
        // seconds.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            final int[] code = {0};
            new HttpContentLoader(RuntimeEnvironment.getApplication()).load("http://127.0.0.1:" + silent.getLocalPort()
                    + "/sccs/d/j/listbydate-0.json", "listbydate", list -> { }, error -> code[0] = error);
            until(() -> code[0] != 0);
        }
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        // Appending keeps the first row and adds the next page after it, so index 5 holds the
        // first item of page 1 and page counts from 0.
        final HealthActivity activity = open();
        String first = title(activity, 0);
        nextPage(activity);
        assertEquals(first, title(activity, 0));
        assertEquals("自来水管网二次污染", title(activity, 5));
        assertEquals(1, activity.page);
    }

    /**
     * Reports size + 1 positions as both visible and total, one more than the items, in line with
     * the one-position offset used by row. It then reports the scroll as idle and waits for
     * exactly five more items; any other page size makes the wait time out.
     */
    static void nextPage(final HealthActivity activity) throws Exception {
        final int size = activity.items.size();
        activity.listView.onScroll(activity.listView, 0, size + 1, size + 1);
        activity.listView.onScrollStateChanged(activity.listView, 0);
        until(() -> activity.items.size() == size + 5);
    }

    @Test
    public void pullToRefreshWalksTheHeaderStates() throws Exception {
        final HealthActivity activity = open();
        final TextView tips = (TextView) activity.listView.findViewById(R.id.head_tipsTextView);
        final TextView updated = (TextView) activity.listView.findViewById(R.id.head_lastUpdatedTextView);
        // Clearing the last-updated text lets the wait below detect a fresh write of the
        // update-time prefix once the refresh finishes.
        updated.setText("");
        // A 30-pixel pull stays in the pull state, a pull to 2000 passes the release threshold,
        // and lifting there starts the refresh. When the refresh completes, the tips text goes
        // back to the pull text.
        touch(activity, MotionEvent.ACTION_DOWN, 10);
        touch(activity, MotionEvent.ACTION_MOVE, 40);
        assertEquals("下拉刷新", tips.getText().toString());
        touch(activity, MotionEvent.ACTION_MOVE, 2000);
        assertEquals("松开刷新", tips.getText().toString());
        touch(activity, MotionEvent.ACTION_UP, 2000);
        assertEquals("正在刷新...", tips.getText().toString());
        until(() -> updated.getText().toString().startsWith("最近更新:"));
        assertEquals("下拉刷新", tips.getText().toString());
    }

    static void touch(HealthActivity activity, int action, float y) {
        // Both down time and event time are now, and x is fixed at 100; only y changes between
        // calls.
        long now = SystemClock.uptimeMillis();
        activity.listView.onTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void keywordSearchReplacesRowsAndBackRestoresTheList() throws Exception {
        final HealthActivity activity = open();
        nextPage(activity);
        long now = SystemClock.uptimeMillis();
        // Touching the search input switches the search button to the search icon and shows the
        // clean icon. The keyword, padded with spaces, still matches one row, and after searching
        // the button shows the scan icon again.
        activity.searchInput.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(R.drawable.ic_search, background(activity.searchButton));
        assertEquals(View.VISIBLE, activity.cleanImage.getVisibility());
        activity.searchInput.setText(" 奶粉 ");
        activity.searchButton.performClick();
        until(() -> activity.items.size() == 1);
        assertEquals("某品牌婴儿奶粉检出阪崎肠杆菌", title(activity, 0));
        assertEquals(R.drawable.ic_scan, background(activity.searchButton));

        // Back during a search clears the input and restores the first page of five, and paging
        // works again from there.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until(() -> activity.items.size() == 5);
        assertEquals("", activity.searchInput.getText().toString());
        nextPage(activity);
        assertEquals("自来水管网二次污染", title(activity, 5));

        activity.searchInput.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A keyword with no match hides the list and shows tipTextView; back then restores the
        // list and hides the tip.
        activity.searchInput.setText("奶粉&没有这条");
        activity.searchButton.performClick();
        until(() -> activity.tipTextView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.listView.getVisibility());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until(() -> activity.listView.getVisibility() == View.VISIBLE && activity.items.size() == 5);
        assertEquals(View.GONE, activity.tipTextView.getVisibility());
    }

    @Test
    public void cleanIconEmptiesTheInputAndReloads() throws Exception {
        final HealthActivity activity = open();
        nextPage(activity);
        activity.searchInput.setText("奶粉");
        // The clean icon empties the input at once and reloads from page 0, dropping the page
        // appended before.
        activity.cleanImage.performClick();
        assertEquals("", activity.searchInput.getText().toString());
        until(() -> activity.items.size() == 5);
        assertEquals(0, activity.page);
    }

    @Test
    public void scanButtonOpensTheScanner() throws Exception {
        HealthActivity activity = open();
        // Without touching the input first, the search button acts as the scan button and starts
        // CaptureActivity.
        activity.searchButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void tappingARowOpensItsDetail() throws Exception {
        HealthActivity activity = open();
        // Clicks position 2, which is item index 1 under the one-position offset. This starts
        // DetailActivity with that item's id, 102, as "detail_page_id".
        activity.listView.performItemClick(row(activity, 1), 2, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(((NewsItem) activity.items.get(1)).getId(), intent.getIntExtra("detail_page_id", -1));
        assertEquals(102, intent.getIntExtra("detail_page_id", -1));
    }

    @Test
    public void menuShowsAboutAndExitAsksFirst() throws Exception {
        final HealthActivity activity = open();
        // About opens a dialog with the about title. Exit asks for confirmation first, and its
        // negative button closes the dialog without finishing.
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关于", shadowOf(about).getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        final AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗？", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> !exit.isShowing());
        assertFalse(activity.isFinishing());

        // Back on the list is consumed and shows a new confirmation dialog. Its positive button
        // leads to System.exit on the main looper, which Host's security manager turns into
        // ExitTrapped.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        final AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(back);
        assertTrue(back != exit && back.isShowing());
        back.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertThrows(ExitTrapped.class, () -> shadowOf(android.os.Looper.getMainLooper()).idle());
    }

    @Test
    public void pullEntersReleaseAtThreeTimesTheHeaderHeight() throws Exception {
        HealthActivity activity = open();
        // headerHeight is private in MyListView, so it is read by reflection.
        java.lang.reflect.Field field = MyListView.class.getDeclaredField("headerHeight");
        field.setAccessible(true);
        int height = field.getInt(activity.listView);
        TextView tips = (TextView) activity.listView.findViewById(R.id.head_tipsTextView);
        touch(activity, MotionEvent.ACTION_DOWN, 0);
        touch(activity, MotionEvent.ACTION_MOVE, 1);
        // The release state starts at exactly three times the header height: 3h-1 stays in the
        // pull state, 3h switches to release, and moving back below switches back. Lifting below
        // the threshold leaves the pull text, so no refresh starts.
        touch(activity, MotionEvent.ACTION_MOVE, 3 * height - 1);
        assertEquals("下拉刷新", tips.getText().toString());
        touch(activity, MotionEvent.ACTION_MOVE, 3 * height);
        assertEquals("松开刷新", tips.getText().toString());
        touch(activity, MotionEvent.ACTION_MOVE, 3 * height - 1);
        assertEquals("下拉刷新", tips.getText().toString());
        touch(activity, MotionEvent.ACTION_UP, 3 * height - 1);
        assertEquals("下拉刷新", tips.getText().toString());
    }

    @Test
    public void malformedAnswerReportsParseFailureThenEmpty() throws Exception {
        // A CopyOnWriteArrayList is used because the callbacks may add from another thread while
        // until polls. The success callback would add 0, so getting exactly [25, 23] shows that
        // only the error callback ran, with those two codes in that order.
        final java.util.List<Integer> codes = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
        new com.drarivik.khealth.data.HttpContentLoader(RuntimeEnvironment.getApplication()).load(
                "http://catalog.example/sccs/d/j/listbydate-x.json", "listbydate", results -> codes.add(0), codes::add);
        until(() -> codes.size() == 2);
        assertEquals(java.util.Arrays.asList(25, 23), codes);
    }
}
