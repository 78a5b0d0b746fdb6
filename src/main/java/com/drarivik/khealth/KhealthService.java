package com.drarivik.khealth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drarivik.khealth.push.PushManager;

/**
 * Asks PushManager for pushed messages each time it is started; PushManager decides whether a
 * fetch goes out.
 */
public class KhealthService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushManager.getInstance(this).requestMessages();
        return START_NOT_STICKY;
    }
}
