/*
 * Requests an Amazon video bid for interstitial video placements and reports the result to the
 * mediation callback. The request is sized to the screen orientation captured at construction.
 * loadWithCallback first sets up the SDK with the app id from the info map; startLoad then issues
 * the request. The static canRequest flag allows requests until a non-null response arrives, after
 * which every instance of this class reports onLoaded without asking again.
 */
package com.calratec.sdk.ma2.adapters.amazon;

import mediation.AdEventCallback;

import android.app.Activity;
import android.content.res.Configuration;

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

public final class MA2AmazonAdapterInterstitialVideo extends MA2AmazonAdapter {
    // Cleared after the first successful response; later loads report success without a new request.
    public static boolean canRequest = true;
    /**
     * Read once in the constructor; rotating the device afterwards does not change the size
     * requested by this instance.
     */
    public boolean portrait = true;

    public MA2AmazonAdapterInterstitialVideo(Activity activity, MA2AdapterInfo adapterInfo, AdEventCallback callback) {
        super(activity, adapterInfo, callback);
        // Any orientation other than portrait, including an undefined one, is treated as
        // landscape.
        portrait = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public final void startLoad() {
        if (canRequest) {
            // An absent or empty placement id fails straight away with code -9999 and sends no
            // request.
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
            // Portrait asks for 320 wide by 480 high; landscape swaps the numbers to 480 by 320.
            if (portrait) {
                adLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, adapterInfo.id));
            } else {
                adLoader.setSizes(new DTBAdSize.DTBVideo(480, 320, adapterInfo.id));
            }
            adLoader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    LogUtil.logDebug(new StringBuilder("ma2 Amazon Failed to load the interstitial video ")
                            .append(adError.getMessage()).toString());
                    JSONObject obj = new JSONObject();
                    try {
                        // The code is the ordinal of the SDK's error enum, so it depends on the
                        // order of that enum's constants.
                        obj.put("code", adError.getCode().ordinal());
                        obj.put("msg", adError.getMessage());
                    } catch (Exception e) {

                    }
                    callback.onLoadFailed(MA2AmazonAdapterInterstitialVideo.this, obj.toString());
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    // A non-null response clears the shared flag and keeps the bid and its price,
                    // while a null one empties the stored response and leaves the flag set;
                    // onLoaded is reported either way.
                    if (dtbAdResponse != null) {
                        canRequest = false;
                        adResponse = dtbAdResponse;
                        savePricePoints(dtbAdResponse);
                    } else {
                        resetKeyWord();
                    }
                    callback.onLoaded(MA2AmazonAdapterInterstitialVideo.this);
                }
            });
        } else
            callback.onLoaded(this);
    }

    @Override
    public final void loadWithCallback(LoadCallback callback) {
        if (adapterInfo.info != null) {
            try {
                // A missing or empty appid ends setup with false, and the SDK is left
                // unregistered.
                String appID = (String) adapterInfo.info.get("appid");
                if (appID == null || appID.isEmpty()) {
                    callback.onResult(false);
                    return;
                }
                // A ClassCastException from the cast above, or a null activity reference here,
                // lands in the catch and yields false.
                AdRegistration.getInstance(appID, activityRef.get().getApplicationContext());
                // The same test-mode flag drives both SDK logging and test ads.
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
