/*
 * Writes an ad event with its ad id, title, action and params as one info-level log line tagged
 * AdEvent.
 */
package com.kika.pluto.callback;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Writes the SDK's ad events (such as "ad_show") to the log.
 */
public class EventLogger {

    private static final String TAG = "AdEvent";

    public static void logEvent(Context context, String event, String adId, String title, String action,
                                Map<String, String> params) {
        // params prints through Map.toString, for example {key=value}; a null map prints as null.
        Log.i(TAG, event + " ad=" + adId + " title=" + title + " action=" + action + " " + params);
    }
}
