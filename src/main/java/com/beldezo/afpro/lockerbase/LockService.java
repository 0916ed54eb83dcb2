/*
 * Background service whose only work is a screen-off receiver. Each time the screen turns off
 * while LockerManager.isEnabled() is true, it calls show on LockerManager.controller. The receiver
 * is registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
 * service.
 */
package com.beldezo.afpro.lockerbase;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Started once by LockerManager.init. Screen broadcasts reach only receivers registered at run
 * time, so the service keeps one for ACTION_SCREEN_OFF and shows the locker while it is enabled.
 */
public class LockService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LockerManager.isEnabled()) {
                LockerManager.controller.show();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound, so binding yields no interface.
        return null;
    }
}
