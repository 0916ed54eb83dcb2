/*
 * Keeps at most one overlay in a static field. show builds an AutoCleanResultView and adds it
 * through the WindowManager. hide removes that same view and forgets it.
 */
package com.xyz.clean.master.helper;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.WindowManager;

import com.xyz.clean.master.view.AutoCleanResultView;

/**
 * Shows the uninstall-clean AutoCleanResultView as an overlay window, and removes it.
 */
public class FloatingWindowManager {

    /**
     * The view currently added; null when nothing is shown, which makes hide do nothing.
     */
    private static AutoCleanResultView view;

    /**
     * Adds the window; without the overlay permission (API 23+) nothing is shown.
     */
    public static void show(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        // Full width and content height. TYPE_APPLICATION_OVERLAY is used from API 26, where
        // TYPE_PHONE is no longer accepted for app overlays. FLAG_NOT_FOCUSABLE leaves key input
        // with the window behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        // A service context carries no theme: the window gets the application's.
        view = new AutoCleanResultView(new ContextThemeWrapper(context, context.getApplicationInfo().theme), 0);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
    }

    public static void hide(Context context) {
        if (view != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(view);
            // Cleared after removal, so a second hide does not try to remove the view again.
            view = null;
        }
    }
}
