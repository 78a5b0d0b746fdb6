/*
 * Runs on the decode thread's looper. The camera's one-shot frame arrives as a decode message, is
 * binarized and goes through one reused MultiFormatReader set up with the given hints. The outcome
 * is posted to whatever handler the activity exposes at that moment. A quit message stops that
 * looper, which ends the thread's message loop.
 */
package com.drarivik.khealth.capture;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarivik.khealth.CaptureActivity;
import com.drarivik.khealth.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * Decodes each preview frame on the decode thread and answers the activity's handler with
 * decode_succeeded (the Result, and the frame as "barcode_bitmap") or decode_failed.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;

    DecodeHandler(CaptureActivity activity, Hashtable hints) {
        this.activity = activity;
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            // Stops the looper this handler runs on; messages still queued behind quit are not
            // handled.
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        // The source spans the whole frame from (0, 0), not only the framing rect, and is not
        // mirrored (the false argument).
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        Result rawResult = null;
        try {
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // no barcode in this frame
        } finally {
            // reset runs in finally, so the reader's state is cleared after both a hit and a miss,
            // because decodeWithState keeps that state between calls.
            multiFormatReader.reset();
        }
        Handler handler = activity.getHandler();
        // When the activity has no handler, the outcome is dropped, whether a code was found or
        // not, and nothing is posted.
        if (handler == null) {
            return;
        }
        if (rawResult != null) {
            Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap", Bitmap.createBitmap(source.renderThumbnail(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(handler, R.id.decode_failed).sendToTarget();
        }
    }
}
