/*
 * Keeps a run-time registration of PowerConnectionReceiver for the life of the service. onCreate
 * registers a single instance for both power actions, and onDestroy unregisters that same
 * instance.
 */
package com.xyz.clean.master.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.xyz.clean.master.receiver.PowerConnectionReceiver;

/**
 * Started service that registers PowerConnectionReceiver at run time for power connected and
 * disconnected (a manifest receiver no longer gets these from API 26).
 */
public class MobileInfoObserveService extends Service {

    /**
     * The instance made in onCreate must be the one passed to unregisterReceiver, so it is kept
     * here.
     */
    private PowerConnectionReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new PowerConnectionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
