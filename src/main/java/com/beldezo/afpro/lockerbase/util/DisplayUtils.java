/*
 * Computes screen sizes in pixels for the default display, choosing by API level between plain
 * metrics, reflective Display getters and getRealMetrics. getMinWidth and getFullHeight combine
 * width and height so that in either orientation they give the short and the long side.
 * BaseLockView uses them to size its background box.
 */
package com.beldezo.afpro.lockerbase.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtils {

    public static int getMinWidth(Context context) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getMetrics(displayMetrics);

        int screenHeight = getScreenHeight(context);
        // Gives the smaller of the metrics width and the full height. A portrait 1080×1920 screen
        // gives 1080; in landscape the width of 1920 loses to the height of 1080, giving 1080
        // again.
        return displayMetrics.widthPixels < screenHeight ? displayMetrics.widthPixels : screenHeight;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getMetrics(displayMetrics);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) { return displayMetrics.heightPixels; }
        // At API 13 a failed reflective call is logged and falls through. Neither later branch
        // matches 13, so the getMetrics height at the end is returned.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2) try {
            Method mt = defaultDisplay.getClass().getMethod("getRealHeight");
            return (Integer) mt.invoke(defaultDisplay);
        } catch (Exception e) {
            Log.e(DisplayUtils.class.getSimpleName(), e.getMessage());
        }
        // For APIs 14 to 16 a failed reflective call is ignored, and since no later branch
        // matches, the getMetrics height is returned.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) try {
            Method mt = defaultDisplay.getClass().getMethod("getRawHeight");
            return (Integer) mt.invoke(defaultDisplay);
        } catch (Exception e) {
        }
        // From API 17, getRealMetrics overwrites the same metrics object with the real display
        // size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultDisplay.getRealMetrics(displayMetrics);
            return displayMetrics.heightPixels;

        }

        return displayMetrics.heightPixels;
    }

    /**
     * Uses the same API ladder as getScreenHeight, but each branch returns the larger of the
     * height it finds and getScreenWidth. A landscape 1920×1080 screen therefore gives 1920.
     */
    public static int getFullHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getMetrics(displayMetrics);

        int screenWidth = getScreenWidth(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return displayMetrics.heightPixels > screenWidth ? displayMetrics.heightPixels : screenWidth;
        }
        // A failure here at API 13 is logged and ends at the final return with the getMetrics
        // height.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2) try {
            Method mt = defaultDisplay.getClass().getMethod("getRealHeight");
            int realHeight = (Integer) mt.invoke(defaultDisplay);

            return realHeight > screenWidth ? realHeight : screenWidth;
        } catch (Exception e) {
            Log.e(DisplayUtils.class.getSimpleName(), e.getMessage());
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) try {
            Method mt = defaultDisplay.getClass().getMethod("getRawHeight");
            int rawHeight = (Integer) mt.invoke(defaultDisplay);

            return rawHeight > screenWidth ? rawHeight : screenWidth;
        } catch (Exception e) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultDisplay.getRealMetrics(displayMetrics);
            return displayMetrics.heightPixels > screenWidth ? displayMetrics.heightPixels : screenWidth;

        }

        return displayMetrics.heightPixels > screenWidth ? displayMetrics.heightPixels : screenWidth;
    }
}
