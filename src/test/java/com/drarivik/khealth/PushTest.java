/*
 * Robolectric tests of push messaging and usage reports. KhealthService and PushManager fetch
 * messages from the stub push server, PushHelper decides how a command is shown, MsgDeskActivity
 * shows dialog messages, and Analytics sends reports that Host counts per click name. Command
 * fields are encrypted with AppUtils.encrypt before PushHelper reads them. Results are observed
 * through files in the app's files dir, started activities, posted notifications and the stub
 * server's request lists. Host clears the singletons and PushManager's fetch count after each
 * test, so each test starts with a fresh rate limit.
 */
package com.drarivik.khealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.drarivik.khealth.data.Analytics;
import com.drarivik.khealth.data.AppUtils;
import com.drarivik.khealth.push.PushHelper;
import com.drarivik.khealth.push.PushManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends Host {

    private final Application app = RuntimeEnvironment.getApplication();

    private File file(String name) {
        return new File(app.getFilesDir(), name);
    }

    private Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void serviceFetchesPushedMessagesOnItsFirstStart() throws Exception {
        // Creating the service and starting it with start id 1 triggers a fetch. The request body
        // begins with "ver=1&osver=", the answer is saved as properties files, and a dialog
        // message starts MsgDeskActivity.
        ServiceController<KhealthService> service = Robolectric.buildService(KhealthService.class).create();
        int before = StubServer.pushRequests().size();
        service.startCommand(0, 1);
        until(() -> file("desk_msg.properties").exists() && file("version.properties").exists());
        assertTrue(StubServer.pushRequests().get(before).startsWith("ver=1&osver="));
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MsgDeskActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushManagerLetsThreeFetchesOutInTwoHours() throws Exception {
        PushManager push = PushManager.getInstance(app);
        int before = StubServer.pushRequests().size();
        // Six requests 300 ms apart reach the server only three times. The count is checked right
        // after the loop, so it relies on those sleeps for the fetches to finish.
        for (int i = 0; i < 6; i++) {
            push.requestMessages();
            Thread.sleep(300);
        }
        assertEquals(before + 3, StubServer.pushRequests().size());
        // Two hours on: the last fetch window started 121 minutes ago.
        java.lang.reflect.Field last = PushManager.class.getDeclaredField("lastFetchTime");
        last.setAccessible(true);
        // Moving lastFetchTime back 121 minutes, past two hours, lets the next request through
        // asynchronously, so it is awaited rather than asserted.
        last.setLong(push, System.currentTimeMillis() - Duration.ofMinutes(121).toMillis());
        push.requestMessages();
        until(() -> StubServer.pushRequests().size() == before + 4);
    }

    /**
     * Builds a push command with type, text and url args, plus title and pkgname when given. Text
     * and title are encrypted with the key passed in, while the outer type is encrypted with a
     * fixed key.
     */
    private static JSONObject command(String type, String key, String title, String text, String pkg) throws Exception {
        JSONArray args = new JSONArray()
                .put(new JSONObject().put("name", "type").put("value", type))
                .put(new JSONObject().put("name", "text").put("value", AppUtils.encrypt(key, text)))
                .put(new JSONObject().put("name", "url").put("value", "http://health-api.example/sccs/msg-9.html"));
        if (title != null) {
            args.put(new JSONObject().put("name", "title").put("value", AppUtils.encrypt(key, title)));
        }
        if (pkg != null) {
            args.put(new JSONObject().put("name", "pkgname").put("value", pkg));
        }
        return new JSONObject().put("id", 9).put("type", AppUtils.encrypt("KEY_HERE", "msg_mobile_client")).put("args", args);
    }

    @Test
    public void findCommandMatchesTheEncryptedType() throws Exception {
        JSONObject msg = command("dialog", "13y40x0i", "t", "x", null);
        // The first entry carries the type in plain text and is skipped; only the encrypted entry
        // matches, and a type that is absent gives null.
        JSONArray cmds = new JSONArray().put(new JSONObject().put("type", "msg_mobile_client")).put(msg);
        assertEquals(msg, PushHelper.findCommand(cmds, "msg_mobile_client"));
        assertNull(PushHelper.findCommand(cmds, "upgrade_mobile_client"));
    }

    @Test
    public void notificationMessagePostsNotificationSeven() throws Exception {
        JSONObject result = new JSONObject().put("interval", 120);
        // A notification-type message saves notifi_msg.properties and posts notification id 7 with
        // a fixed title and the decrypted text. Its content intent opens the url, and no activity
        // is started.
        PushHelper.saveMessage(app, result, command("notification", "KEY_HERE", null, "节日期间请注意饮食卫生。", null), 65539);
        assertTrue(file("notifi_msg.properties").exists());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(7);
        assertEquals("新消息", shadowOf(notification).getContentTitle().toString());
        assertEquals("节日期间请注意饮食卫生。", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("http://health-api.example/sccs/msg-9.html", open.getDataString());
        assertNull(nextStartedActivity());
    }

    @Test
    public void messageForAnInstalledPackageIsNotShown() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // With the package named by pkgname installed, neither dialog nor notification messages
        // are shown; a dialog naming a package that is not installed still starts MsgDeskActivity.
        shadowOf(app.getPackageManager()).installPackage(info);
        JSONObject result = new JSONObject().put("interval", 120);
        PushHelper.saveMessage(app, result, command("dialog", "13y40x0i", "t", "x", "com.example.installed"), 65539);
        PushHelper.saveMessage(app, result, command("notification", "KEY_HERE", "t", "x", "com.example.installed"), 65539);
        assertNull(nextStartedActivity());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        PushHelper.saveMessage(app, result, command("dialog", "13y40x0i", "t", "x", "com.example.absent"), 65539);
        assertEquals(MsgDeskActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageDialogShowsTheDecryptedMessageAndReportsClicks() throws Exception {
        MsgDeskActivity none = Robolectric.buildActivity(MsgDeskActivity.class).setup().get();
        // With no saved message, the activity finishes at once.
        assertTrue(none.isFinishing());

        // After a real fetch, the dialog shows the decrypted title and message. Positive reports
        // CLK_MSG and opens the url; negative reports CLK_MSG_CLOSE and finishes.
        PushManager.getInstance(app).requestMessages();
        until(() -> nextStartedActivity() != null);
        MsgDeskActivity activity = Robolectric.buildActivity(MsgDeskActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("食品安全提醒", shadowOf(dialog).getTitle().toString());
        assertEquals("节日期间请注意饮食卫生。", shadowOf(dialog).getMessage().toString());
        assertEquals("查看详情", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> reported("CLK_MSG"));
        assertEquals("http://health-api.example/sccs/msg-9.html", shadowOf(activity).getNextStartedActivity().getDataString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> reported("CLK_MSG_CLOSE"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activeReportGoesOutOnceADayAndNotWhenDebuggable() throws Exception {
        Analytics.getInstance(app);
        // The latest REPORT_ACTIVE report carries the leading fields and newer=1. A second call
        // the same day sends nothing, checked after a 300 ms pause.
        Analytics.reportActive();
        until(() -> reported("REPORT_ACTIVE"));
        String report = StubServer.reports().stream().filter(r -> r.contains("click=REPORT_ACTIVE")).reduce((a, b) -> b).get();
        assertTrue(report.startsWith("actionname=khealth&khver=1.0&pid="));
        assertTrue(report.contains("&newer=1&intime="));
        int count = StubServer.reports().size();
        Analytics.reportActive();
        Thread.sleep(300);
        assertEquals(count, StubServer.reports().size());

        // Marking the app debuggable and zeroing report_active_time in the default preferences
        // file lifts the once-a-day block, so the missing report is due to the debuggable flag
        // alone.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putLong("report_active_time", 0).commit();
        Analytics.reportActive();
        Thread.sleep(300);
        assertEquals(count, StubServer.reports().size());
    }

    @Test
    public void failedClickReportIsSentOnceMore() throws Exception {
        Analytics analytics = Analytics.getInstance(app);
        // With the next two reports set to fail, the click is sent exactly twice, the first
        // attempt plus one retry. The extra 300 ms shows that no third attempt follows.
        StubServer.failNextReports(2);
        analytics.reportClick("CATEGORY");
        until(() -> reports("CATEGORY") >= 2);
        Thread.sleep(300);
        assertEquals(2, reports("CATEGORY"));
    }
}
