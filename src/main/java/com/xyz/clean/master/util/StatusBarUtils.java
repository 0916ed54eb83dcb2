/*
 * Colours the status bar, guarded by API level, since Window.setStatusBarColor exists only from
 * API 21.
 */
package com.xyz.clean.master.util;

import android.app.Activity;
import android.os.Build;

public class StatusBarUtils {

    /**
     * Colours the status bar on API 21+; does nothing below.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
