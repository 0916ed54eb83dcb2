package com.zendanex.adsdk.report;

import android.content.Context;

/**
 * Report packets are built against the application context set here.
 */
public class PacketEncoder {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
