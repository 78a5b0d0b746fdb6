/*
 * Robolectric tests of the notice detail screen. Each test opens DetailActivity for a notice id
 * through open, which runs the main looper until either the detail list has loaded or the failure
 * view shows, then checks the views and the intents the activity starts. The tests cover the
 * rendered fields and picture, the picture cache keyed by id, the text-only preference, retry
 * after a network failure, finishing with RESULT_OK, and the share buttons. Preferences, cache
 * files, network state and installed packages are set before the step that reads them, so the
 * order of setup calls within a test matters.
 */
package com.drarivik.khealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.khealth.data.CacheStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends Host {

    /**
     * Builds and fully sets up the activity with the id under the "detail_page_id" extra, then
     * waits. Either outcome ends the wait, so callers must check which one they got. until throws
     * after 15 seconds if neither happens.
     */
    static DetailActivity open(int id) throws Exception {
        Intent intent = new Intent().putExtra("detail_page_id", id);
        final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        until(() -> activity.detailList != null || activity.failView.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The host has the app installed, as a device would. */
    static void install(String packageName) {
        // Registers a resolvable launcher activity for the package, so a package-manager query for
        // that package's MAIN/LAUNCHER intent finds it. The activity name is just the package plus
        // ".Main".
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    /**
     * Casts without checking, so the id must name a TextView in the activity's layout; otherwise
     * the cast or the lookup fails the test.
     */
    static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheNoticeWithPictureAndLinks() throws Exception {
        // Gives the external storage directory 100000 total, free and available blocks, so any
        // free-space check made before caching the picture sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        final DetailActivity activity = open(101);
        assertEquals("某品牌婴儿奶粉检出阪崎肠杆菌", text(activity, R.id.detail_title));
        assertEquals("类别：社会", text(activity, R.id.detail_category));
        assertEquals("品牌：贝乐", text(activity, R.id.detail_brand));
        assertEquals("地区：江苏南京", text(activity, R.id.detail_area));
        assertEquals(5, activity.levelBar.getNumStars());
        assertEquals("2013-12-3", text(activity, R.id.detail_date));
        assertTrue(text(activity, R.id.detail_event_content).startsWith("质检部门抽检"));
        assertEquals("可引起婴儿脑膜炎、败血症。", text(activity, R.id.detail_harm_content));
        assertEquals("认准批号，已购买的停止食用。", text(activity, R.id.detail_method_content));
        assertEquals(View.VISIBLE, activity.imageView.getVisibility());
        // The picture is saved as "<id>.png" in CacheStore's picCacheDir. The wait needs both the
        // drawable and the file, since showing and caching may finish at different times.
        final File cached = new File(new CacheStore().picCacheDir, "101.png");
        until(() -> activity.imageView.getDrawable() != null && cached.exists());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_link).getVisibility());
        // The links are the children of detail_addview's first child; notice 101 is expected to
        // have five related links.
        LinearLayout links = (LinearLayout) ((RelativeLayout) activity.findViewById(R.id.detail_addview)).getChildAt(0);
        assertEquals(5, links.getChildCount());
        TextView link = (TextView) links.getChildAt(0);
        assertEquals("自来水管网二次污染", link.getText().toString());
        // The link text carries a UrlClickableSpan. Clicking it must start an ACTION_VIEW intent
        // for the linked page's URL, read from the shadow's queue of started activities.
        UrlClickableSpan span = ((Spanned) link.getText()).getSpans(0, link.length(), UrlClickableSpan.class)[0];
        span.onClick(link);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://health-api.example/sccs/n-106.html", view.getDataString());
    }

    @Test
    public void pictureComesFromTheCacheByIdAndOnlyTextShowsNone() throws Exception {
        // Seeds the cache with a bundled icon 32 pixels wide under id 102 before opening, so a
        // bitmap of width 32 shows that the cached file was used.
        File dir = new File(new CacheStore().picCacheDir);
        dir.mkdirs();
        java.nio.file.Files.copy(new File("src/main/res/drawable/ic_32.png").toPath(), new File(dir, "102.png").toPath());
        final DetailActivity cached = open(102);
        until(() -> cached.imageView.getDrawable() != null);
        assertEquals(32, ((android.graphics.drawable.BitmapDrawable) cached.imageView.getDrawable()).getBitmap().getWidth());

        // With only_text_version true in the default shared preferences, the same notice opens
        // with the image view GONE. commit writes synchronously, so the next open sees the value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("only_text_version", true).commit();
        DetailActivity textOnly = open(102);
        assertEquals(View.GONE, textOnly.imageView.getVisibility());
    }

    @Test
    public void failureViewRetriesAndBackFinishesWithOk() throws Exception {
        // Marking both mobile and Wi-Fi disconnected makes the load fail. The failure view then
        // replaces the scroll view, and the share button is not clickable.
        HealthActivityTest.setNetwork(false);
        final DetailActivity activity = open(103);
        assertEquals(View.VISIBLE, activity.failView.getVisibility());
        assertEquals(View.GONE, activity.scrollView.getVisibility());
        assertFalse(activity.sinaButton.isClickable());
        HealthActivityTest.setNetwork(true);
        // Tapping health_fail2 after reconnecting retries the load for the same id 103; the wait
        // ends when the scroll view shows.
        activity.findViewById(R.id.health_fail2).performClick();
        until(() -> activity.scrollView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.failView.getVisibility());
        assertEquals("酱油中检出苯甲酸超量", text(activity, R.id.detail_title));

        // Back is consumed (onKeyDown returns true) and finishes with result -1, which is
        // Activity.RESULT_OK. The title bar's left icon on a fresh activity must do the same.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        assertEquals(-1, shadowOf(activity).getResultCode());
        DetailActivity other = open(103);
        other.findViewById(R.id.title_left_icon).performClick();
        assertTrue(other.isFinishing());
        assertEquals(-1, shadowOf(other).getResultCode());
    }

    @Test
    public void shareToWeiboTencentMailAndSms() throws Exception {
        // Without the share apps installed, both microblog buttons fall back to ACTION_VIEW
        // share-page URLs. The title parameter holds the URL-encoded notice, including the date
        // written in year-month-day characters.
        final DetailActivity activity = open(101);
        assertTrue(activity.sinaButton.isClickable());
        activity.sinaButton.performClick();
        Intent sina = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sina.getAction());
        assertTrue(sina.getDataString().startsWith("http://v.t.sina.com.cn/share/share.php?title="));
        assertTrue(sina.getDataString().contains(java.net.URLEncoder.encode("2013年12月3日")));

        activity.qqButton.performClick();
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertTrue(qq.getDataString().startsWith("http://v.t.qq.com/share/share.php?title="));

        // Once both packages have launcher entries, the same buttons send ACTION_SEND to an
        // explicit activity in each package, with the title in EXTRA_TEXT. The shadow returns
        // started intents in order, so each getNextStartedActivity pairs with the click just
        // before it.
        install("com.sina.weibo");
        install("com.tencent.WBlog");
        activity.sinaButton.performClick();
        Intent sinaApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity"), sinaApp.getComponent());
        assertEquals(Intent.ACTION_SEND, sinaApp.getAction());
        assertTrue(sinaApp.getStringExtra(Intent.EXTRA_TEXT).contains("某品牌婴儿奶粉检出阪崎肠杆菌"));
        activity.qqButton.performClick();
        Intent qqApp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.WBlog.activity.MicroblogInput", qqApp.getComponent().getClassName());

        // Mail goes through a chooser that wraps a message/rfc822 intent. Its subject is the
        // title, and its body puts category and brand on one line, separated by four spaces, with
        // the area after a blank line.
        activity.mailButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("某品牌婴儿奶粉检出阪崎肠杆菌", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("认准批号"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("类别：社会    品牌：贝乐\n\n地区：江苏南京"));

        // SMS uses ACTION_SENDTO with the title inside the "sms_body" extra.
        activity.messageButton.performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertNotNull(sms.getStringExtra("sms_body"));
        assertTrue(sms.getStringExtra("sms_body").contains("某品牌婴儿奶粉检出阪崎肠杆菌"));
    }
}
