/*
 * Puts a "Boost" shortcut on the home screen by broadcasting the launcher install-shortcut intent.
 * The shortcut's target opens OneTapCleanActivity tagged as launched from the launcher. Afterwards
 * a flag is recorded in the default shared preferences saying the shortcut was added.
 */
package com.xyz.clean.master.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.ui.activitys.OneTapCleanActivity;

public class ShortcutUtils {

    /**
     * add boost to home screen
     *
     * @param context
     */
    public static void addBoostShortcut(Context context) {
        createShortcut(context, "Boost", R.drawable.ic_launcher_boost);
    }

    /**
     * 在桌面创建快捷方式
     *
     * @param context
     * @param name
     * @param iconResId
     */
    private static void createShortcut(Context context, String name, int iconResId) {
        Intent shortcut = new Intent();
        shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // Launchers that honour this extra may add another copy even when an identical shortcut
        // already exists.
        shortcut.putExtra("duplicate", true);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createLaunchIntent());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconResId));
        context.sendBroadcast(shortcut);

        // 设置偏好为true表示桌面快捷方式已经生成
        savePreferenceBoolean(context, "pref_key_shortcut_is_add", true);
    }

    private static Intent createLaunchIntent() {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        // The target class is bound with the application-wide context from ContextProvider rather
        // than the caller's context.
        launchIntent.setClass(ContextProvider.getAppContext(), OneTapCleanActivity.class);
        launchIntent.putExtra("extra_launch_from", "launcher");
        return launchIntent;
    }

    public static void savePreferenceBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply() writes asynchronously into the default preferences file, not PrefsUtils'
        // "shared_pref_clean" file. PrefsUtils getters do fall back to this file, so they can
        // still read the key.
        editor.apply();
    }
}
