/*
 * Handles the outcome of a deep-link lookup. On success it merges the returned pairs into the held
 * map, stores it as JSON under "deeplinkAttribution" and passes it to AppsFlyerLibCore. On failure
 * it stores the unmerged map and reports the error.
 */
package com.appsflyer;

import android.content.Context;

import com.appsflyer.internal.aa;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class DeeplinkAttributionCallback implements aa.a_2 {

    private WeakReference<Context> contextRef;
    private Map attributionData;

    DeeplinkAttributionCallback(Map data, WeakReference<Context> contextReference) {
        this.attributionData = data;
        this.contextRef = contextReference;
    }

    // Success: merge the resolved values into the attribution data, store it and deliver it.
    @Override
    public void ɩ(Map<String, String> result) {
        // Returned keys overwrite existing ones of the same name, and the map given to the
        // constructor is changed in place.
        for (String s: result.keySet()){
            attributionData.put(s, result.get(s));
        }
        cacheDeeplinkAttribution(attributionData);
        AppsFlyerLibCore.access$8700(attributionData);
    }

    // Failure: store the data gathered so far and report the error to the registered listener.
    @Override
    public void ı(String error) {
        // With no listener set in г, nothing is cached or logged.
        if (AppsFlyerLibCore.г != null) {
            Map attMap = this.attributionData;
            cacheDeeplinkAttribution(attMap);
            AFLogger.afDebugLog("Calling onAttributionFailure with:\n" + error);
            AppsFlyerLibCore.г.onAttributionFailure(error);
        }
    }

    private void cacheDeeplinkAttribution(Map<String, String> data){
        // The context is held only weakly, so once it is collected the data is silently not
        // stored.
        Context context = contextRef.get();
        if (context != null){
            String stringToStore = new JSONObject(data).toString();
            AppsFlyerLibCore.access$9200(context, "deeplinkAttribution", stringToStore);
        }

    }
}
