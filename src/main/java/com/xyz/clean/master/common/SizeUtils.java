/*
 * Converts a byte count to whole units of 3 MiB, dropping the remainder; 10 MiB gives 3.
 */
package com.xyz.clean.master.common;

public class SizeUtils {

    /**
     * bytes / 3 MiB.
     */
    public static int toThreeMibUnits(long bytes) {
        return (int) (bytes / (3 * 1024 * 1024));
    }
}
