package com.drarivik.khealth;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;

/**
 * What a device gives the app under Robolectric: the stub servers, mounted storage, a main looper
 * run until the app's background work has answered, and System.exit trapped.
 */
public abstract class Host {

    static final class ExitTrapped extends SecurityException {
    }

    private int reportsBefore;

    @Before
    public void setUpHost() throws Exception {
        StubServer.start();
        reportsBefore = StubServer.reports().size();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitTrapped();
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
    }

    /** The app keeps its services as singletons; each test starts with a new application. */
    @After
    public void tearDownHost() throws Exception {
        System.setSecurityManager(null);
        clear("com.drarivik.khealth.core.AppInitializer", "instance");
        clear("com.drarivik.khealth.data.PrefsManager", "instance");
        clear("com.drarivik.khealth.data.UpdatePrefs", "instance");
        clear("com.drarivik.khealth.data.Analytics", "instance");
        clear("com.drarivik.khealth.push.PushManager", "instance");
        clear("com.drarivik.khealth.capture.camera.CameraManager", "cameraManager");
        Field count = Class.forName("com.drarivik.khealth.push.PushManager").getDeclaredField("fetchCount");
        count.setAccessible(true);
        count.setInt(null, 0);
    }

    private static void clear(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** How many reports of this click the stats server has received during this test. */
    long reports(String click) {
        List<String> reports = StubServer.reports();
        return reports.subList(reportsBefore, reports.size()).stream().filter(r -> r.contains("click=" + click + "&")).count();
    }

    boolean reported(String click) {
        return reports(click) > 0;
    }

    /** Runs the main looper until the condition holds, as the device would while waiting. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
