/*
 * Requests an Amazon video bid for rewarded placements, sized by the orientation seen when the
 * adapter was built, and reports the outcome to the mediation callback. loadWithCallback registers
 * the app id from the info map and configures the SDK, answering true or false. startLoad sends a
 * request only while the static canRequest flag is set. Once a non-null response arrives, the flag
 * is cleared for every reward video adapter, and later loads report onLoaded without contacting
 * the SDK.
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

public final class MA2AmazonAdapterRewardVideo extends MA2AmazonAdapter {
    // Cleared after the first successful response; later loads report success without a new request.
    public static boolean canRequest = true;
    /**
     * Fixed at construction from the activity's configuration; a later rotation is not picked up.
     */
    public boolean portrait = true;

    public MA2AmazonAdapterRewardVideo(Activity activity, MA2AdapterInfo adapterInfo, AdEventCallback callback) {
        super(activity, adapterInfo, callback);
        // Only an exact portrait orientation counts as portrait; everything else falls to the
        // landscape size.
        portrait = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public final void startLoad() {
        if (canRequest) {
            // No placement id means an immediate failure with code -9999 and msg "id is null", and
            // no request.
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
            // Portrait requests 320 by 480 and landscape 480 by 320, the same video dimensions as
            // the interstitial video adapter.
            if (portrait) {
                adLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, adapterInfo.id));
            } else {
                adLoader.setSizes(new DTBAdSize.DTBVideo(480, 320, adapterInfo.id));
            }

            adLoader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    LogUtil.logDebug(new StringBuilder("ma2 Amazon Failed to load the reward video ")
                            .append(adError.getMessage()).toString());
                    JSONObject obj = new JSONObject();
                    try {
                        // The error code is sent as its enum ordinal next to the SDK's message.
                        obj.put("code", adError.getCode().ordinal());
                        obj.put("msg", adError.getMessage());
                    } catch (Exception e) {

                    }
                    callback.onLoadFailed(MA2AmazonAdapterRewardVideo.this, obj.toString());
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    // Only a non-null response clears canRequest and stores the bid and price; a
                    // null one resets the stored response but still reports onLoaded, so another
                    // request can follow.
                    if (dtbAdResponse != null) {
                        canRequest = false;
                        adResponse = dtbAdResponse;
                        savePricePoints(dtbAdResponse);
                    } else {
                        resetKeyWord();
                    }
                    callback.onLoaded(MA2AmazonAdapterRewardVideo.this);
                }
            });
        } else
            callback.onLoaded(this);
    }

    @Override
    public final void loadWithCallback(LoadCallback callback) {
        if (adapterInfo.info != null) {
            try {
                String appID = (String) adapterInfo.info.get("appid");
                // An empty or missing appid reports false without touching the SDK.
                if (appID == null || appID.isEmpty()) {
                    callback.onResult(false);
                    return;
                }
                // Any exception here or in the calls below, including a null activity reference,
                // is caught and answered with false.
                AdRegistration.getInstance(appID, activityRef.get().getApplicationContext());
                // Logging and test ads follow the same isOpenTestMode flag.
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
