/*
 * Stand-in for the MoPub ad SDK (its last artifact holds no classes). No ads are here: each
 * lifecycle call is only logged.
 */
package com.mopub.common;

import android.app.Activity;
import android.util.Log;

public class MoPub {

    private static void log(String call, Activity activity) {
        Log.i("MoPub", call + " " + activity.getClass().getSimpleName());
    }

    /**
     * Each call only logs; MoPub's SDK passes these lifecycle events on to its ad networks.
     */
    public static void onStart(Activity activity) {
        log("onStart", activity);
    }

    public static void onResume(Activity activity) {
        log("onResume", activity);
    }

    public static void onPause(Activity activity) {
        log("onPause", activity);
    }

    public static void onStop(Activity activity) {
        log("onStop", activity);
    }

    public static void onRestart(Activity activity) {
        log("onRestart", activity);
    }

    public static void onDestroy(Activity activity) {
        log("onDestroy", activity);
    }
}
