/*
 * Passes scan errors from ErrorCallback to CaptureActivity's handler as a message whose arg1 is 24
 * or 10, with what left at its default of 0.
 */
package com.drarivik.khealth;

import android.os.Message;

import com.drarivik.khealth.data.ErrorCallback;

final class ScanListener
  implements ErrorCallback
{
  final CaptureActivity activity;
  
  ScanListener(CaptureActivity captureActivity)
  {
    this.activity = captureActivity;
  }
  
  public final void onError(int code)
  {
    Message msg = this.activity.handler.obtainMessage();
    // Codes 24 and 25 both become arg1 24; every other code becomes 10.
    if ((code == 24) || (code == 25)) {
      msg.arg1 = 24;
    } else {
      msg.arg1 = 10;
    }
    this.activity.handler.sendMessage(msg);
  }
}
