/*
 * Stand-in for AppsFlyer's cross-promotion helper (served only as an AAR). An impression is
 * recorded as the event "af_cross_promotion_impression"; a click is recorded as
 * "af_cross_promotion_click" and opens the promoted app's store page.
 */
package com.appsflyer.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class CrossPromotionHelper {

    public static void logCrossPromoteImpression(Context context, String appId, String campaign, Map<String, String> params) {
        AppsFlyerLib.getInstance().logEvent(context, "af_cross_promotion_impression", values(appId, campaign, params));
    }

    public static void logAndOpenStore(Context context, String appId, String campaign, Map<String, String> params) {
        AppsFlyerLib.getInstance().logEvent(context, "af_cross_promotion_click", values(appId, campaign, params));
        // Opens the market URI directly, whereas AppsFlyer's helper goes through a tracked click
        // link to reach the store.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
    }

    private static Map<String, Object> values(String appId, String campaign, Map<String, String> params) {
        Map<String, Object> values = new HashMap<>(params);
        values.put("af_promoted_app_id", appId);
        values.put("af_campaign", campaign);
        return values;
    }
}
