/*
 * Writes one timestamp per app version into the adsdk preferences, the first time scheduleRecord
 * runs under that version.
 */
package com.zendanex.adsdk.report.meta;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendanex.adsdk.util.DeviceInfo;

/**
 * Records when the SDK first ran under each app version, in the SDK's preferences.
 */
public class MetaInfoRecorder {

    public static void scheduleRecord(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("adsdk", Context.MODE_PRIVATE);
        String key = "first_run_" + DeviceInfo.getAppVersion(context);
        // An existing key is never overwritten, so later runs keep the first time; if
        // getAppVersion gives 1.2, the key first_run_1.2 is written only once.
        if (!prefs.contains(key)) {
            // apply writes to disk asynchronously, so the call returns at once.
            prefs.edit().putLong(key, System.currentTimeMillis()).apply();
        }
    }
}
