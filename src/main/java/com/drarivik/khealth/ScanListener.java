package com.drarivik.khealth;

import android.os.Message;

import com.drarivik.khealth.data.ErrorCallback;

final class ScanListener
  implements ErrorCallback
{
  final CaptureActivity activity;
  
  ScanListener(CaptureActivity paramCaptureActivity)
  {
    this.activity = paramCaptureActivity;
  }
  
  public final void onError(int paramInt)
  {
    Message localMessage = this.activity.handler.obtainMessage();
    if ((paramInt == 24) || (paramInt == 25)) {
      localMessage.arg1 = 24;
    } else {
      localMessage.arg1 = 10;
    }
    this.activity.handler.sendMessage(localMessage);
  }
}
