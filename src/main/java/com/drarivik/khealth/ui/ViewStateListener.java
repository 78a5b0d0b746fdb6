/*
 * Receives a byte state, such as KeyboardLayout's show and hide codes.
 */
package com.drarivik.khealth.ui;

public interface ViewStateListener {
    public void onStateChanged(byte state);
}
