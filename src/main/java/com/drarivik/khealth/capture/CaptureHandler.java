package com.drarivik.khealth.capture;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drarivik.khealth.CaptureActivity;
import com.drarivik.khealth.R;
import com.drarivik.khealth.capture.camera.CameraManager;
import com.drarivik.khealth.ui.ViewfinderResultPointCallback;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureHandler extends Handler {

    private static final String TAG = CaptureHandler.class.getSimpleName();
    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private DecodeState state;

    public CaptureHandler(CaptureActivity activity, Vector decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
                new ViewfinderResultPointCallback(activity.getViewfinderView()));
        decodeThread.start();
        state = DecodeState.SUCCESS;

        // Start ourselves capturing previews and decoding.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.restart_preview:
                Log.d(TAG, "Got restart preview message");
                restartPreviewAndDecode();
                break;
            case R.id.decode_succeeded:
                Log.d(TAG, "Got decode succeeded message");
                state = DecodeState.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(
                        "barcode_bitmap");
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case R.id.decode_failed:
                // We're decoding as fast as possible, so when one decode fails,
                // start another.
                state = DecodeState.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler());
                break;
            case R.id.return_scan_result:
                if (state == DecodeState.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this);
                }
                break;
        }
    }

    public void quitSynchronously() {
        state = DecodeState.DONE;
        CameraManager.get().stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Wait for the decode thread to finish
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        if (state == DecodeState.SUCCESS) {
            state = DecodeState.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler());
            CameraManager.get().requestAutoFocus(this);
            activity.drawViewfinder();
        }
    }

}
