/*
 * Plain static flag with a setter and a getter. It lives only in memory, so every new process
 * starts unsuppressed.
 */
package com.xyz.clean.master.helper;

/**
 * Set while an auto-clean window is attached (AutoCleanResultView), so no second one is shown.
 */
public class AutoDisplayManager {

    private static boolean suppressed;

    public static void setSuppressed(boolean suppressed) {
        AutoDisplayManager.suppressed = suppressed;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }
}
