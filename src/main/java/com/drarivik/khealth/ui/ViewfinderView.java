/*
 * setCameraManager must be called before anything is drawn. Points arrive through
 * addPossibleResultPoint, possibly from another thread, and each is drawn once and then cleared.
 * drawResultBitmap freezes a frame on screen, and drawViewfinder returns to the live look.
 */
package com.drarivik.khealth.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.drarivik.khealth.capture.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Darkens the preview outside the framing square, frames it, shows the possible result points
 * while scanning and the decoded frame once a barcode is found.
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Guarded by its own monitor, because points are added off the UI thread and read and cleared
     * in onDraw.
     */
    private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
    private CameraManager cameraManager;
    private Bitmap resultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
        // Uses postInvalidate rather than invalidate because this can run on a non-UI thread.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The mask is drawn more opaque while a result bitmap is shown.
        paint.setColor(resultBitmap != null ? 0xB0000000 : 0x60000000);
        // Four bands leave only the frame uncovered: top and bottom across the full width, and
        // left and right beside the frame.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        if (resultBitmap != null) {
            // The bitmap is scaled into the frame, and returning here skips the border and the
            // points.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
            return;
        }
        paint.setColor(0xFF00C853);
        // Each border line is 2 pixels thick and drawn inside the frame's edges.
        canvas.drawRect(frame.left, frame.top, frame.right, frame.top + 2, paint);
        canvas.drawRect(frame.left, frame.bottom - 2, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + 2, frame.bottom, paint);
        canvas.drawRect(frame.right - 2, frame.top, frame.right, frame.bottom, paint);
        paint.setColor(0xFFFFEB3B);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // Points are offset by the frame's top-left corner: a point at (10, 20) with the
                // frame at (60, 220) is drawn at (70, 240).
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 4.0F, paint);
            }
            possibleResultPoints.clear();
        }
    }
}
