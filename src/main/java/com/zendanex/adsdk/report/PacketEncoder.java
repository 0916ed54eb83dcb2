/*
 * init takes a context and does nothing with it.
 */
package com.zendanex.adsdk.report;

import android.content.Context;

/**
 * Report packets. The SDK sends none (ad events go to EventLogger), so init has nothing to set up.
 */
public class PacketEncoder {

    public static void init(Context context) {
    }
}
