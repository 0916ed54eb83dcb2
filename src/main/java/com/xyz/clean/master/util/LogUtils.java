/*
 * Thin wrappers over android.util.Log that write an error only when the tag is loggable at the
 * ERROR level.
 */
package com.xyz.clean.master.util;

import android.util.Log;

/**
 * 打印log方法包装
 *
 */
public final class LogUtils {

	public static boolean isVerboseLoggable(String tag) {
		return android.util.Log.isLoggable(tag, android.util.Log.VERBOSE);
	}

	public static boolean isErrorLoggable(String tag) {
		return android.util.Log.isLoggable(tag, android.util.Log.ERROR);
	}

	public static void logError(Throwable exception) {
		logErrorWithTag("Error", "Error!", exception, true);
	}

	/**
	 * Writes only when Log.isLoggable(tag, ERROR) is true, which holds by default because the
	 * default level is INFO.
	 */
	public static void logErrorWithTag(String tag, String message, Throwable exception, boolean recordInFirebase) {
		if (isErrorLoggable(tag)) {
			Log.e(tag, message, exception);
		}
	}

}
