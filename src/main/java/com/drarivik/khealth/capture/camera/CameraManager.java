/*
 * A static instance is made by init and read by get, and get returns null until init has run.
 * openDriver must come before startPreview. Frame and focus requests do nothing unless a camera is
 * open and previewing, and the previewing flag tracks that state. Each frame request is one-shot,
 * so a caller that wants a stream must ask again after every frame. closeDriver releases the
 * camera and resets the flag so the cycle can start over.
 */
package com.drarivik.khealth.capture.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.drarivik.khealth.R;

import java.io.IOException;

/**
 * Owns the one camera: opens it on the preview surface, runs the preview, and hands single
 * preview frames and auto-focus results to the handler that asked for them.
 */
public final class CameraManager {

    private static CameraManager cameraManager;
    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Only the first context is kept; later init calls are ignored.
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // Calling openDriver again while the camera is open does nothing, so the camera keeps its
        // first preview surface.
        if (camera == null) {
            camera = Camera.open();
            // Camera.open returns null on a device without a back-facing camera, and that case is
            // turned into an IOException.
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The pending one-shot callback is removed first, so no frame request outlives the
            // preview.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as R.id.decode, with the frame's width and height
     * in arg1 and arg2.
     */
    public void requestPreviewFrame(final Handler handler) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                public void onPreviewFrame(byte[] data, Camera frameCamera) {
                    // Width and height are read from the camera's preview size at the moment the
                    // frame arrives, so the data is expected to have that size.
                    Camera.Size size = frameCamera.getParameters().getPreviewSize();
                    handler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    public void requestAutoFocus(final Handler handler) {
        if (camera != null && previewing) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                public void onAutoFocus(boolean success, Camera focusCamera) {
                    // The message is posted 1500 ms after focusing ends, whatever the value of
                    // success.
                    handler.sendEmptyMessageDelayed(R.id.return_scan_result, 1500L);
                }
            });
        }
    }

    /**
     * The square on screen, centred, that the viewfinder leaves clear for the barcode.
     */
    public Rect getFramingRect() {
        // Computed once from the display metrics and then reused. For example, a 480x800 screen
        // gives side 360, left 60 and top 220, so the rect is (60, 220, 420, 580).
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
