/*
 * Reports the screen size in pixels from the app's display metrics, as the width, then "x", then
 * the height.
 */
package com.zendanex.adsdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceInfoUtils {

    /**
     * Screen size in pixels as "widthxheight", e.g. "1080x1920".
     */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
