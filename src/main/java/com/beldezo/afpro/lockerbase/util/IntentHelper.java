/*
 * Asks PackageManager whether any installed activity accepts an Intent.
 */
package com.beldezo.afpro.lockerbase.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class IntentHelper {

    /**
     * True when the intent resolves to an installed activity. Never throws: a failed query counts
     * as not resolvable.
     */
    public static boolean isResolvable(Context context, Intent intent) {
        try {
            // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which
            // startActivity requires of implicit intents.
            return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
