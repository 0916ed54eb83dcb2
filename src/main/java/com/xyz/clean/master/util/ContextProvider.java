package com.xyz.clean.master.util;

import android.content.Context;

import com.xyz.clean.master.KoalaApplication;

/**
 * A utility to get application's context.
 */
public class ContextProvider {

    /**
     * Returned when the application context is null.
     */
    private static Context fallbackContext;

    /**
     * KoalaApplication.getInstance() is dereferenced directly, so it must be non-null on every
     * call.
     */
    public static Context getAppContext() {
        Context context = KoalaApplication.getInstance()
                .getApplicationContext();
        return context == null ? fallbackContext : context;
    }

}
