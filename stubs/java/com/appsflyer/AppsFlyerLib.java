/*
 * Stand-in for the AppsFlyer attribution SDK (served only as an AAR, which Maven puts on no class
 * path). Nothing is sent anywhere: it records what the app logs, in order, in `events`.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /** One logged event: its name and values. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = Collections.unmodifiableMap(new HashMap<>(values));
        }
    }

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private String devKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The conversion listener is ignored here; AppsFlyer's SDK calls it with attribution data.
     */
    public AppsFlyerLib init(String key, Object conversionListener, Context context) {
        devKey = key;
        return this;
    }

    public void start(Context context, String key, AppsFlyerRequestListener listener) {
        if (key == null || key.isEmpty() || !key.equals(devKey)) {
            listener.onError(41, "no dev key, or not the one given to init");
        } else {
            Log.i("AppsFlyer", "started");
            listener.onSuccess();
        }
    }

    /**
     * The event is only kept in events; AppsFlyer's SDK sends it to its servers.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "event " + eventName + " " + eventValues);
        events.add(new Event(eventName, eventValues));
    }
}
