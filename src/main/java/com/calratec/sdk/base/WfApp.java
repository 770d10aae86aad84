/*
 * Offers a log helper and a one-way flag. installFinish only ever sets the flag to true, and
 * nothing here clears it.
 */
package com.calratec.sdk.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * The application class. LoadResActivity, in its own process, tells it when the secondary dex is
 * installed; the fact is kept in the preferences "wfapp", key "dexInstalled", where every process
 * sees it.
 */
public class WfApp extends Application {

	public static void logTest(String message) {
		Log.i("WfApp", message);
	}

	/** Records that the dex install finished. */
	public void installFinish(Context context) {
		// commit writes synchronously, so the flag is stored before the method returns.
		context.getSharedPreferences("wfapp", Context.MODE_MULTI_PROCESS).edit().putBoolean("dexInstalled", true).commit();
	}
}
