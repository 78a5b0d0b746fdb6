package com.drarivik.khealth.capture;

import android.os.Handler;
import android.os.Looper;

import com.drarivik.khealth.CaptureActivity;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final Hashtable hints;
    private Handler handler;
    private final CountDownLatch handlerLatch;

    DecodeThread(CaptureActivity activity, Vector decodeFormats, String characterSet,
                 ResultPointCallback resultPointCallback) {
        this.activity = activity;
        handlerLatch = new CountDownLatch(1);
        hints = new Hashtable(3);
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector();
            decodeFormats.addAll(DecodeFormats.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null)
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    final Handler getHandler() {
        try {
            handlerLatch.await();
        } catch (InterruptedException e) {
        }
        return handler;
    }

    @Override
    public final void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        handlerLatch.countDown();
        Looper.loop();
    }
}
