/*
 * Turns a byte count into a two-decimal figure in KB, MB or GB, stepping by 1024. fromBytes
 * returns the number and the unit separately, while formatBytes returns them joined. Both use the
 * default locale, so the decimal separator may be a comma.
 */
package com.xyz.clean.master.model;

import java.util.Locale;

public class SizeFormatter {

    public String value;
    public String unit;

    public SizeFormatter(String value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    /**
     * @param bytes 字节byte
     * @return 数字，大小
     */
    public static SizeFormatter fromBytes(long bytes) {
        SizeFormatter sizeFormatter;
        // Negative input yields an empty value and an empty unit rather than a number.
        if (bytes < 0) {
            sizeFormatter = new SizeFormatter("", "");
        } else if (bytes >= 1024 * 1024 * 1024) {
            // GB
            String value = String.format(Locale.getDefault(), "%.2f", bytes * 1.0f / (1024.0f * 1024.0f * 1024.0f));
            sizeFormatter = new SizeFormatter(value, "GB");
        } else if (bytes >= 1024 * 1024) {
            // MB
            String value = String.format(Locale.getDefault(), "%.2f", bytes * 1.0f / (1024.0f * 1024.0f));
            sizeFormatter = new SizeFormatter(value, "MB");
        } else {
            // KB
            String value = String.format(Locale.getDefault(),"%.2f", bytes * 1.0f / 1024.0f);
            // Anything under 1 MB lands here, including zero and sub-kilobyte sizes. For example,
            // 512 bytes gives "0.50" with unit KB.
            sizeFormatter = new SizeFormatter(value, "KB");
        }
        return sizeFormatter;
    }

    /**
     * Uses the same thresholds as fromBytes with the unit appended. For example, 1536 gives
     * "1.50KB" and 3221225472 gives "3.00GB".
     */
    public static String formatBytes(long bytes) {
        if (bytes < 0) {
            return "";
        } else if (bytes >= 1024 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fGB", bytes * 1.0f / (1024.0f * 1024.0f * 1024.0f));
        } else if (bytes >= 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", bytes * 1.0f / (1024.0f * 1024.0f));
        } else {
            return String.format(Locale.getDefault(), "%.2fKB", bytes * 1.0f / 1024.0f);
        }
    }

}
