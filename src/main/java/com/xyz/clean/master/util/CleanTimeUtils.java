/*
 * Stores the time of the last clean in preferences and answers whether more than a minute has
 * passed since then. It also formats a megabyte figure as MB or GB.
 */
package com.xyz.clean.master.util;

import java.util.Locale;

public class CleanTimeUtils {

    /**
     * 江湖救急判断
     *
     * @return boolean true时距上次加速已超过一分钟
     */
    public static boolean isCleanDue() {
        // A missing preference reads as 0, so the first check after install returns true.
        long lastTime = PrefsUtils.getLong(ContextProvider.getAppContext(),
                "pref_ket_lasted_cleaned", 0);
        if (System.currentTimeMillis() - lastTime > 60000) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * 标记加速完成时间
     *
     */
    public static void recordCleanTime() {
        PrefsUtils.setLong(ContextProvider.getAppContext(),
                "pref_ket_lasted_cleaned", System.currentTimeMillis());
    }

    /**
     * size is in megabytes: 2048 gives "2.00 GB", while 1024 stays "1024.00 MB" because the check
     * is strictly greater.
     */
    public static String formatSize(float size) {
        if(size > 1024) {
            return String.format(Locale.getDefault(), "%.2f GB",size / 1024f );
        } else {
            return String.format(Locale.getDefault(), "%.2f MB",size );
        }
    }
}
