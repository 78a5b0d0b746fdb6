/*
 * Exercises the barcode scanner under Robolectric. Each test opens CaptureActivity and creates its
 * preview surface by hand. It then feeds synthetic NV21 frames carrying EAN-13 codes through the
 * shadow camera's preview callback. Finally it waits, through until, for the view the result
 * handler shows. The network is switched with HealthActivityTest.setNetwork, and the private
 * camera is reached by reflection.
 */
package com.drarivik.khealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.drarivik.khealth.capture.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest extends Host {

    private CaptureActivity activity;

    /** The device plays the beep: the host knows the media. */
    @Before
    public void setUpDevice() {
        // MediaInfo(200, 0) gives every data source a 200 ms duration and no preparation delay, so
        // the shadow player can load the beep.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    private void openScanner() throws Exception {
        activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Setup alone leaves the scan layout showing.
        assertEquals(View.VISIBLE, activity.scanLayout.getVisibility());
        // The host creates the preview surface.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
        // After surfaceCreated, the app has opened the camera and started its preview.
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    private static Camera camera() throws Exception {
        // Read by reflection from the static instance, which must already exist, so this works
        // only after the activity has been set up.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(CameraManager.get());
    }

    /** An NV21 preview frame of 640x480, as the camera delivers it, showing the code (or nothing). */
    private static byte[] frame(String code) {
        // An NV21 frame holds a full luminance plane plus half as many chroma bytes: 640*480*3/2 =
        // 460800.
        byte[] data = new byte[640 * 480 * 3 / 2];
        // Luminance 0xFF makes the whole frame white, and chroma bytes of 0x80 add no colour.
        Arrays.fill(data, (byte) 0xFF);
        Arrays.fill(data, 640 * 480, data.length, (byte) 0x80);
        if (code != null) {
            // A 500x200 code at offset (70, 140) sits in the centre, since (640-500)/2 = 70 and
            // (480-200)/2 = 140.
            BitMatrix matrix = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 500, 200);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (matrix.get(x, y)) {
                        // Each black module sets the luminance at row-major index y*640 + x to 0.
                        data[(140 + y) * 640 + 70 + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    /** The camera delivers one frame to the one-shot callback, which it then drops. */
    private void scan(String code) throws Exception {
        // The frame must match the camera's preview size, because the app's callback reads width
        // and height from it.
        shadowOf(camera()).invokePreviewCallback(frame(code));
        // With the callback cleared, the next scan reaches the app only if the app has asked for
        // another frame.
        camera().setOneShotPreviewCallback(null);
    }

    @Test
    public void scanningAKnownCodeShowsTheProduct() throws Exception {
        openScanner();
        scan("6901234567892");
        // The known code ends in the product view, with the scan layout hidden.
        until(() -> activity.productInfoLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.scanLayout.getVisibility());
        assertEquals("贝乐婴儿配方奶粉", activity.productNameText.getText().toString());
        assertEquals("生产厂家：贝乐乳业有限公司", activity.manufacturerText.getText().toString());
        assertEquals("检出阪崎肠杆菌，可引起婴儿脑膜炎。", activity.harmText.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unsafe_mark).getVisibility());
        // The list has two entries, and row 1 carries its own title.
        assertEquals(2, activity.unsafeProductList.getAdapter().getCount());
        View row = activity.unsafeProductList.getAdapter().getView(1, null, activity.unsafeProductList);
        assertEquals("保健胶囊非法添加西布曲明", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Waits until a drawable other than the default product picture has been set.
        until(() -> activity.imgIcon.getDrawable() != null
                && shadowOf(activity.imgIcon.getDrawable()).getCreatedFromResId() != R.drawable.ic_product_default);

        // Clicking that row starts DetailActivity with page id 105.
        activity.unsafeProductList.performItemClick(row, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(105, detail.getIntExtra("detail_page_id", -1));
    }

    @Test
    public void productWithoutManufacturerHarmOrPictureShowsTheNoneTexts() throws Exception {
        openScanner();
        // A product whose brand, hash and image are empty falls back to the none texts and the
        // default picture, and its type hides the unsafe mark.
        scan("6920202888883");
        until(() -> activity.productInfoLayout.getVisibility() == View.VISIBLE);
        assertEquals("脆乐原味薯片", activity.productNameText.getText().toString());
        assertEquals("生产厂家：无", activity.manufacturerText.getText().toString());
        assertEquals("无", activity.harmText.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.unsafe_mark).getVisibility());
        assertEquals(R.drawable.ic_product_default, shadowOf(activity.imgIcon.getDrawable()).getCreatedFromResId());
        assertEquals(1, activity.unsafeProductList.getAdapter().getCount());
    }

    @Test
    public void unknownCodeShowsNotCheckedAndBackScansTheNextCode() throws Exception {
        openScanner();
        scan("6901234567809");
        until(() -> activity.notCheckLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.productInfoLayout.getVisibility());

        // Pressing back on the not-checked view returns to scanning.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, activity.scanLayout.getVisibility());
        assertEquals(View.GONE, activity.notCheckLayout.getVisibility());
        // The always-true condition still passes through until once before the next frame is fed.
        until(() -> true);
        scan("6901234567892");
        until(() -> activity.productInfoLayout.getVisibility() == View.VISIBLE);

        // The title's left icon also leads from the product view back to scanning.
        activity.findViewById(R.id.title_left_icon).performClick();
        assertEquals(View.VISIBLE, activity.scanLayout.getVisibility());
        until(() -> true);
        scan("6920202888883");
        until(() -> "脆乐原味薯片".equals(activity.productNameText.getText().toString()));
    }

    @Test
    public void frameWithoutBarcodeAsksForTheNextFrame() throws Exception {
        openScanner();
        // A frame without a code yields decode_failed. The later code is recognised only because
        // the app asked for a new frame after the miss.
        scan(null);
        // The sleep gives the decode thread time to handle the blank frame.
        Thread.sleep(500);
        until(() -> true);
        scan("6901234567892");
        until(() -> activity.productInfoLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void noNetworkShowsTheNoNetworkView() throws Exception {
        // With the network off before opening, the lookup ends in the no-network view, and its
        // title right icon is visible.
        HealthActivityTest.setNetwork(false);
        openScanner();
        scan("6901234567892");
        until(() -> activity.notNetLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_right_icon).getVisibility());

        HealthActivityTest.setNetwork(true);
        // health_fail2 returns to scanning once the network is back.
        activity.findViewById(R.id.health_fail2).performClick();
        assertEquals(View.VISIBLE, activity.scanLayout.getVisibility());
        assertEquals(View.GONE, activity.notNetLayout.getVisibility());
        until(() -> true);
        scan("6901234567892");
        until(() -> activity.productInfoLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void finishIconAndCheckOtherCloseTheScanner() throws Exception {
        openScanner();
        // The check-other button finishes the activity, and so does the title's right icon on a
        // freshly opened scanner.
        activity.findViewById(R.id.btn_check_other).performClick();
        assertTrue(activity.isFinishing());
        openScanner();
        activity.findViewById(R.id.title_right_icon).performClick();
        assertTrue(activity.isFinishing());
    }
}
