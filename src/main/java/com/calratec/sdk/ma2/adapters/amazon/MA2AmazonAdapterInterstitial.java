/*
 * Requests a full-screen interstitial bid from the Amazon SDK for the placement id and passes the
 * result to the mediation callback. loadWithCallback initialises the SDK with the app id found
 * under "appid" in the adapter's info map and answers true or false. startLoad sends a request
 * only while the static canRequest flag is set. After the first non-null response the flag is
 * cleared for all interstitial instances, and further calls report onLoaded immediately without a
 * request.
 */
package com.calratec.sdk.ma2.adapters.amazon;

import mediation.AdEventCallback;

import android.app.Activity;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter.LoadCallback;
import com.calratec.sdk.utils.LogUtil;

import org.json.JSONObject;

public final class MA2AmazonAdapterInterstitial extends MA2AmazonAdapter {
    // Cleared after the first successful response; later loads report success without a new request.
    public static boolean canRequest = true;

    public MA2AmazonAdapterInterstitial(Activity activity, MA2AdapterInfo adapterInfo, AdEventCallback callback) {
        super(activity, adapterInfo, callback);
    }

    @Override
    public final void startLoad() {
        // This static flag is separate from the banner and video adapters, which each keep their
        // own.
        if (canRequest) {
            // Without a placement id nothing is requested; the failure JSON carries code -9999 and
            // msg "id is null".
            if (adapterInfo.id == null || adapterInfo.id.isEmpty()) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("code", -9999);
                    obj.put("msg", "id is null");
                } catch (Exception e) {

                }
                callback.onLoadFailed(this, obj.toString());
                return;
            }
            DTBAdRequest adLoader = new DTBAdRequest();
            // The interstitial size type takes only the slot id, with no pixel dimensions.
            adLoader.setSizes(new DTBAdSize.DTBInterstitialAdSize(adapterInfo.id));
            adLoader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    LogUtil.logDebug(new StringBuilder("ma2 Amazon Failed to load the interstitial ")
                            .append(adError.getMessage()).toString());
                    JSONObject obj = new JSONObject();
                    try {
                        // code holds the ordinal of the SDK's error code enum, and msg is the
                        // SDK's own message text.
                        obj.put("code", adError.getCode().ordinal());
                        obj.put("msg", adError.getMessage());
                    } catch (Exception e) {

                    }
                    callback.onLoadFailed(MA2AmazonAdapterInterstitial.this, obj.toString());
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    // Only a non-null response closes the flag and stores the bid with its price;
                    // a null one clears the stored response, yet both paths report onLoaded.
                    if (dtbAdResponse != null) {
                        canRequest = false;
                        adResponse = dtbAdResponse;
                        savePricePoints(dtbAdResponse);
                    } else {
                        resetKeyWord();
                    }
                    callback.onLoaded(MA2AmazonAdapterInterstitial.this);
                }
            });
        } else
            callback.onLoaded(this);

    }

    @Override
    public final void loadWithCallback(LoadCallback callback) {
        if (adapterInfo.info != null) {
            try {
                // A missing or empty appid reports false before any SDK call is made.
                String appID = (String) adapterInfo.info.get("appid");
                if (appID == null || appID.isEmpty()) {
                    callback.onResult(false);
                    return;
                }
                // Exceptions from the cast, from a null activity reference or from the SDK calls
                // below are all caught and reported as false.
                AdRegistration.getInstance(appID, activityRef.get().getApplicationContext());
                AdRegistration.enableLogging(isOpenTestMode);
                AdRegistration.enableTesting(isOpenTestMode);
                AdRegistration.useGeoLocation(true);
                AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
                AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
                callback.onResult(true);
            } catch (Exception e) {
                callback.onResult(false);
            }
        } else
            callback.onResult(false);
    }
}
