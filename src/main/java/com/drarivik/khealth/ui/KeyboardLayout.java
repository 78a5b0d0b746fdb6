package com.drarivik.khealth.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout that tells its listener when the soft keyboard shows (the layout shrinks) or hides
 * (it grows back).
 */
public class KeyboardLayout extends LinearLayout {

    public static final byte KEYBOARD_STATE_SHOW = 1;
    public static final byte KEYBOARD_STATE_HIDE = 2;
    private ViewStateListener listener;

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateListener(ViewStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || oldh == 0 || h == oldh) {
            return;
        }
        listener.onStateChanged(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
    }
}
