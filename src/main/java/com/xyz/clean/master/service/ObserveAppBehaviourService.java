/*
 * While the service runs, listens for removed packages and opens the floating clean window through
 * FloatingWindowManager. onCreate registers the receiver and onDestroy removes it, so no window
 * opens after the service has stopped.
 */
package com.xyz.clean.master.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.xyz.clean.master.helper.AutoDisplayManager;
import com.xyz.clean.master.helper.FloatingWindowManager;

/**
 * Started service that shows the uninstall clean window (AutoCleanResultView, mode 0) when an app
 * is uninstalled, unless one is already shown.
 */
public class ObserveAppBehaviourService extends Service {

    private BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
        // Runs on the main thread, as a receiver registered without a handler does.
        @Override
        public void onReceive(Context context, Intent intent) {
            // An update removes the old package too, with EXTRA_REPLACING set.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                    && !AutoDisplayManager.isSuppressed()) {
                FloatingWindowManager.show(ObserveAppBehaviourService.this);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and a filter without this scheme matches
        // none of them.
        filter.addDataScheme("package");
        registerReceiver(packageRemovedReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(packageRemovedReceiver);
        super.onDestroy();
    }
}
