/*
 * Writes messages to the Android log under the tag ==mjsdk==, each level method passing only when
 * the shared logLevel is at or below that method's Config constant; null messages are dropped. The
 * Format variants join their arguments with spaces first, and the test variants write nothing.
 */
package com.calratec.sdk.utils;

import android.util.Log;

import com.calratec.sdk.base.Config;

public class LogUtil {

	/**
	 * Public and static, so setLogLevel or any direct write changes filtering for every caller.
	 */
	public static int logLevel = Config.LOG_LEVEL_INFO;

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void logInfo(String message) {
		if (null == message) {
			return;
		}
		if (logLevel <= Config.LOG_LEVEL_INFO)
			Log.i("==mjsdk==", message);
	}

	public static void logDebug(String message) {
		if (null == message) {
			return;
		}
		if (logLevel <= Config.LOG_LEVEL_DEBUG)
			Log.d("==mjsdk==", message);
	}
	
	public static void logTest(String message) {
	}

	public static void logWarn(String message) {
		if (null == message) {
			return;
		}
		if (logLevel <= Config.LOG_LEVEL_WARNING)
			Log.w("==mjsdk==", message);
	}

	public static void logError(String message) {
		if (null == message) {
			return;
		}
		if (logLevel <= Config.LOG_LEVEL_ERROR)
			Log.e("==mjsdk==", message);
	}
	
	public static void logDebugFormat(Object... parameters) {
		logDebug(formatLogString(parameters));
	}
	
	public static void logTestFormat(Object... parameters) {
		logTest(formatLogString(parameters));
	}

	public static void logInfoFormat(Object... parameters) {
		logInfo(formatLogString(parameters));
	}

	public static void logWarnFormat(Object... parameters) {
		logWarn(formatLogString(parameters));
	}

	public static void logErrorFormat(Object... parameters) {
		logError(formatLogString(parameters));
	}

	/**
	 * Each argument gets a trailing space, and null becomes the text null: ("a", 1, null) gives "a
	 * 1 null "; no arguments give an empty string.
	 */
	public static String formatLogString(Object... parameters) {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < parameters.length; ++i) {
			sb.append(parameters[i]);
			sb.append(" ");
		}
		return sb.toString();
	}
}
