/*
 * Decides the isMiui device flag by trying several build properties and one intent probe in turn,
 * returning true at the first match. LockActivity skips FLAG_FULLSCREEN when the flag is true.
 */
package com.beldezo.afpro.lockerbase.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class MiuiChecker {
    public static boolean isMiui(Context ctx){

        boolean isMiui = false;

        isMiui = "xiaomi".equalsIgnoreCase( Build.MANUFACTURER );
        if( isMiui )
            return isMiui;

        // Probes for an explicit settings component through IntentHelper.isResolvable. This runs
        // only when the manufacturer check fails.
        Intent intent = new Intent( "miui.intent.action.APP_PERM_EDITOR" );
        intent.setClassName( "com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor" );
        isMiui = isIntentResolvable(ctx, intent);
        if( isMiui )
            return isMiui;

        isMiui = "miui".equalsIgnoreCase( Build.ID );
        if( isMiui )
            return isMiui;

        isMiui = "xiaomi".equalsIgnoreCase( Build.BRAND );
        if( isMiui )
            return isMiui;

        // The guard skips both model checks when Build.MODEL is null. The lowercase copy makes
        // both substring checks case-insensitive.
        if( Build.MODEL != null ){
            String model = Build.MODEL.toLowerCase();
            isMiui = model.contains( "xiaomi" );
            if( isMiui )
                return isMiui;
            isMiui = model.contains( "miui" );
            if( isMiui )
                return isMiui;
        }

        return isMiui;
    }

    private static boolean isIntentResolvable(Context context, Intent intent) {
        return IntentHelper.isResolvable(context, intent);
    }


}
