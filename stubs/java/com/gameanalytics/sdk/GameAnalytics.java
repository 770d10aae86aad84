/*
 * Stand-in for the GameAnalytics SDK (not served). Nothing is sent anywhere: each call is logged.
 */
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

public class GameAnalytics {

    /**
     * Only checks the keys and logs; the GameAnalytics SDK starts a session and sends events.
     */
    public static void initialize(Activity activity, String gameKey, String secretKey) {
        if (gameKey == null || gameKey.isEmpty() || secretKey == null || secretKey.isEmpty()) {
            Log.w("GameAnalytics", "not started: game key and secret key are needed");
        } else {
            Log.i("GameAnalytics", "started for " + activity.getClass().getSimpleName());
        }
    }

    public static void configureAutoDetectAppVersion(boolean flag) {
        Log.i("GameAnalytics", "auto-detect app version: " + flag);
    }

    public static void setEnabledInfoLog(boolean flag) {
        Log.i("GameAnalytics", "info log: " + flag);
    }
}
