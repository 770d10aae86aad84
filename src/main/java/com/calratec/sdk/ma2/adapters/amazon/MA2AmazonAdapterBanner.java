/*
 * Requests a 320x50 Amazon banner bid and reports the outcome to the mediation callback.
 * loadWithCallback registers the app id from the adapter's info map, configures the Amazon SDK and
 * answers true or false. startLoad then sends the request while the static canRequest flag is set.
 * After a non-null response the flag stays cleared, so every later startLoad on any banner adapter
 * reports onLoaded at once and leaves that instance's adResponse as it was.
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

public final class MA2AmazonAdapterBanner extends MA2AmazonAdapter {
    // Cleared after the first successful response; later loads report success without a new request.
    public static boolean canRequest = true;

    public MA2AmazonAdapterBanner(Activity activity, MA2AdapterInfo adapterInfo, AdEventCallback callback) {
        super(activity, adapterInfo, callback);
    }

    @Override
    public final void startLoad() {
        // The flag is static, so it is shared by every banner adapter instance and is not kept per
        // placement.
        if (canRequest) {
            // A missing or empty placement id fails at once with code -9999, and no request is
            // sent.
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
            adLoader.setSizes(new DTBAdSize(320, 50, adapterInfo.id));
            adLoader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    LogUtil.logDebug(new StringBuilder("ma2 Amazon Failed to load the banner ")
                            .append(adError.getMessage()).toString());
                    JSONObject obj = new JSONObject();
                    try {
                        // The reported code is the position of the SDK's error enum constant, not
                        // a network status number.
                        obj.put("code", adError.getCode().ordinal());
                        obj.put("msg", adError.getMessage());
                    } catch (Exception e) {

                    }
                    callback.onLoadFailed(MA2AmazonAdapterBanner.this, obj.toString());
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    // A null response still counts as a load: the stored response is cleared and
                    // onLoaded fires, but canRequest stays set, so the next startLoad requests
                    // again.
                    if (dtbAdResponse != null) {
                        canRequest = false;
                        adResponse = dtbAdResponse;
                        savePricePoints(dtbAdResponse);
                    } else {
                        resetKeyWord();
                    }
                    callback.onLoaded(MA2AmazonAdapterBanner.this);
                }
            });
        } else
            callback.onLoaded(this);
    }

    @Override
    public final void loadWithCallback(LoadCallback callback) {
        if (adapterInfo.info != null) {
            try {
                // A non-string appid throws ClassCastException, and a null from activityRef.get()
                // throws on getApplicationContext; both end in the catch and report false.
                String appID = (String) adapterInfo.info.get("appid");
                if (appID == null || appID.isEmpty()) {
                    callback.onResult(false);
                    return;
                }
                AdRegistration.getInstance(appID, activityRef.get().getApplicationContext());
                // isOpenTestMode turns SDK logging and test ads on or off together.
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
