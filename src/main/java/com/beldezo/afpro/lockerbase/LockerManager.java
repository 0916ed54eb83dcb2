/*
 * Holds the locker's process-wide state. init stores the application context, the "locker"
 * preferences and the view provider, starts LockService and asks through an ordered broadcast
 * whether a lock is set. controller starts and finishes LockActivity, which reads viewProvider
 * when it is created, so init must run before show. isEnabled and setEnabled read and write the
 * "enabled" preference and have no effect before init.
 */
package com.beldezo.afpro.lockerbase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

public class LockerManager {

	static Context appContext;
	static boolean initialized = false;
	static SharedPreferences prefs;
	static ViewProvider viewProvider;
	/**
	 * Filled in asynchronously by the ordered broadcast's result receiver after init has returned.
	 * It stays false until then, and also when no result extra is set.
	 */
	static boolean lockSet;

	public static final LockController controller = new LockController() {

		@Override
		public void show() {
			// Finishing any live instance first lets the new LockActivity's onCreate find it
			// finishing and register itself.
			hide();
			Intent intent = new Intent(appContext, LockActivity.class);
			if (!(appContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			appContext.startActivity(intent);
		}

		@Override
		public void hide() {
			if (null != LockActivity.instance) {
				LockActivity.instance.finish();
			}
		}

		@Override
		public boolean isShowing() {
			return null != LockActivity.instance;
		}

	};

	/**
	 * Runs once. A null provider throws before any state is stored, so a later call can try again.
	 */
	public static synchronized void init(Context context,
			ViewProvider provider) {

		if (!initialized) {
			if (provider == null)
				throw new NullPointerException(
						"locker view provider must *NOT* be null");

			LockerManager.appContext = context.getApplicationContext();
            prefs = appContext.getSharedPreferences("locker", Context.MODE_PRIVATE);
            viewProvider = provider;

			appContext.startService(new Intent(appContext, LockService.class));

			Intent query = new Intent();
			query.setAction("com.qisi.plugin.query_lock_set");
			query.addCategory(Intent.CATEGORY_DEFAULT);
			appContext.sendOrderedBroadcast(query, null, new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// getResultExtras(true) yields an empty bundle when no receiver put extras,
					// which gives false.
					lockSet = getResultExtras(true).getBoolean("lock_set");
				}
			},null,Activity.RESULT_OK,null,null);

			initialized = true;
		}
	}

	public static boolean isEnabled() {
		return initialized
				&& viewProvider != null
				&& prefs.getBoolean("enabled",
						false);
	}

	public static void setEnabled(boolean enabled) {
		if( initialized ) {
            prefs.edit().putBoolean("enabled", enabled).apply();

            if (enabled) {
                Intent disableIntent = new Intent();
                disableIntent.setAction("kika.locker.action.disable");
                disableIntent.putExtra("uid", android.os.Process.myUid());
                appContext.sendBroadcast(disableIntent);
            } else {
                appContext.getSharedPreferences("locker", Context.MODE_PRIVATE).edit().remove("bg_path").apply();
            }
        }
	}

    public static Context getContext() {
        return appContext;
    }


	public static interface LockController {
		public void show();

		public void hide();

		public boolean isShowing();
	}

	public static interface ViewProvider {
		public View createView(Context context);
	}

}
