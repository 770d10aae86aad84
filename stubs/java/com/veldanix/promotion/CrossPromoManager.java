/*
 * Stand-in for the maker's cross-promotion and consent SDK (com.veldanix.promotion, not served by
 * any registry). Its cross-promotion server is not here: it never has a campaign to show and says
 * so through ShowGdprOrCp's second callback. The consent step is real (GdprHelper). The listeners
 * that the app hands in are kept in public fields, where the SDK's side (a test) reaches them.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.util.Log;

import com.veldanix.promotion.Unity3d.EventResultCallback;
import com.veldanix.promotion.Unity3d.EventType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CrossPromoManager {

    /** Result of the consent or cross-promotion step: 3 consent given, 4 consent refused. */
    public interface GdprOrCpListener {
        void onResult(int code);
    }

    public static final int RESULT_CONSENT_GIVEN = 3;
    public static final int RESULT_CONSENT_REFUSED = 4;

    private static CrossPromoManager instance;

    public GdprOrCpListener gdprOrCpListener;
    public Runnable noCrossPromoListener;
    public EventResultCallback eventResultCallback;

    public static synchronized CrossPromoManager getInstance() {
        if (instance == null) {
            instance = new CrossPromoManager();
        }
        return instance;
    }

    public void Initialize(Activity activity, Runnable onInitialized) {
        GdprHelper.getInstance().activity = activity;
        Log.i("CrossPromo", "initialized");
        onInitialized.run();
    }

    public void ShowGdprOrCp(GdprOrCpListener gdprListener, Runnable noCrossPromo, EventResultCallback events) {
        gdprOrCpListener = gdprListener;
        noCrossPromoListener = noCrossPromo;
        eventResultCallback = events;
        if (GdprHelper.getInstance().isFirstPopUpAvailable()) {
            GdprHelper.getInstance().openVeldanixGdprWindow(
                    accepted -> gdprListener.onResult(accepted ? RESULT_CONSENT_GIVEN : RESULT_CONSENT_REFUSED));
        } else {
            Log.i("CrossPromo", "no cross-promotion to show");
            noCrossPromo.run();
        }
    }

    /** Reads an event's JSON: {"event_type": "...", "destination_store_id": "...", "waterfall_name": "..."}. */
    public EventResultCallback.EventResultData ParseAFResult(String json) {
        try {
            JSONObject event = new JSONObject(json);
            return new EventResultCallback.EventResultData(EventType.valueOf(event.getString("event_type")),
                    event.optString("destination_store_id"), event.optString("waterfall_name"));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not an event: " + json, e);
        }
    }

    public Map<String, String> GetAFUserParams(EventResultCallback.EventResultData data) {
        Map<String, String> params = new HashMap<>();
        params.put("af_sub1", data.GetWaterfallName());
        params.put("af_sub2", data.GetEventType().name());
        return params;
    }
}
