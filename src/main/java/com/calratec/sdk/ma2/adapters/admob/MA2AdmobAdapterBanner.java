/*
 * Loads a Google Mobile Ads banner into an AdView for the MA2 mediation layer and passes its
 * events to the shared AdEventCallback. startLoad must run first. It rejects an empty unit id,
 * builds the AdView with the test or configured unit and a size, attaches listeners and requests
 * an ad. getBannerView and getCreativeID then read the adView it leaves behind. Load results reach
 * callback as onAdLoaded or as onAdLoadFailed with a JSON string holding code and msg, and paid
 * events overwrite postPriority.
 */
package com.calratec.sdk.ma2.adapters.admob;

import android.app.Activity;
import android.view.View;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter.LoadCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import org.json.JSONObject;

public final class MA2AdmobAdapterBanner extends MA2BaseAdapter {
    /**
     * Stays null until startLoad builds a view, and each later startLoad replaces it, so
     * getBannerView returns the view built last.
     */
    public AdView adView = null;

    public MA2AdmobAdapterBanner(final Activity activity,MA2AdapterInfo adapterInfo,
                                 mediation.AdEventCallback callback) {
        super(activity,adapterInfo,callback);
    }

    @Override
    public final void startLoad() {
        // A null or empty id fails at once with code -9999, before any SDK object is made, and
        // leaves adView as it was.
        if (null==adapterInfo.id||adapterInfo.id.isEmpty()){
            JSONObject ex = new JSONObject();
            try {
                ex.put("code",-9999);
                ex.put("msg","id is null");
            }catch (Exception ignored){}
            callback.onAdLoadFailed(this,ex.toString());
            return;
        }

        try {
            // test mode uses Google's sample banner unit
            String finalId=isOpenTestMode?"ca-app-pub-3940256099942544/6300978111":adapterInfo.id;
            // Building the view inside the try means an SDK exception here is reported as a -9999
            // load failure instead of escaping startLoad.
            adView = new AdView(activityRef.get());
            adView.setAdUnitId(finalId);
            // -1 in either dimension means no custom size, and the standard 320 x 50 banner is
            // used. A custom AdSize is applied only when both are set, e.g. 320 x 50 in dp.
            if (-1 != adWidth && -1 != adHeight) {
                AdSize customAdSize = new AdSize((int) (adWidth), (int) (adHeight));
                adView.setAdSize(customAdSize);
            } else {
                adView.setAdSize(AdSize.BANNER);
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    callback.onAdClicked(MA2AdmobAdapterBanner.this);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    callback.onAdClosed(MA2AdmobAdapterBanner.this);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // The SDK's error code and message are passed on as a JSON string of the form
                    // {"code":<int>,"msg":<text>}.
                    JSONObject ex = new JSONObject();
                    try {
                        ex.put("code",loadAdError.getCode());
                        ex.put("msg",loadAdError.getMessage());
                    }catch (Exception ignored){}
                    callback.onAdLoadFailed(MA2AdmobAdapterBanner.this,ex.toString());
                }

                // Impression and open events are not passed on to callback.
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    callback.onAdLoaded(MA2AdmobAdapterBanner.this);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            // postPriority is reset before the request, so it stays -1 unless a paid event arrives
            // for this view.
            postPriority=-1;
            adView.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    // The paid value in micros becomes postPriority after the long is narrowed to
                    // int, e.g. 2500 micros is stored as 2500.
                    MA2AdmobAdapterBanner.this.postPriority=(int) adValue.getValueMicros();
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }catch (Exception e){
            // Any exception thrown while setting up or starting the request becomes a -9999 load
            // failure whose msg is prefixed with "exception ".
            e.printStackTrace();
            JSONObject ex = new JSONObject();
            try {
                ex.put("code",-9999);
                ex.put("msg","exception "+e.getMessage());
            }catch (Exception ignored1){}
            callback.onAdLoadFailed(this,ex.toString());
        }
    }

    @Override
    public final void loadWithCallback(LoadCallback callback) {
        // Reports success at once, because the real loading happens in startLoad.
        callback.onResult(true);
    }

    @Override
    public View getBannerView() {
        return adView;
    }

    @Override
    public String getCreativeID() {
        // Returns the response id of the last AdView response, or null when no view exists or it
        // has no response info yet.
        if (null!=adView){
            ResponseInfo info=adView.getResponseInfo();
            if (null!=info){
                return info.getResponseId();
            }
        }
        return null;
    }
}
