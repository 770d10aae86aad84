/*
 * Measures wall-clock time for a callback and logs it at debug level. The caller records the start
 * time itself.
 */
package com.facebook.m.t.s;

import com.calratec.sdk.utils.LogUtil;

/**
 * Timing of SDK callbacks.
 */
public class e {

	/** Logs how long the callback named by tag took since startTime (System.currentTimeMillis()). */
	public static void tgFiTCBPE(long startTime, String tag) {
		LogUtil.logDebugFormat(tag, "took", System.currentTimeMillis() - startTime, "ms");
	}
}
