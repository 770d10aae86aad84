/*
 * Loads and shows a Google Mobile Ads interstitial for the MA2 mediation layer. startLoad clears
 * interstitialAd and asks InterstitialAd.load for the test or configured unit. On success it
 * stores the ad, attaches the full-screen and paid-event listeners and reports onAdLoaded.
 * Failures report onAdLoadFailed with a JSON code and msg. isReady, show and getCreativeID all
 * depend on interstitialAd having been set by that success path.
 */
package com.calratec.sdk.ma2.adapters.admob;

import android.app.Activity;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter.LoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONObject;

public final class MA2AdmobAdapterInterstitial extends MA2BaseAdapter {
    /**
     * Set only by a successful load, and cleared at the start of each load and on load failure.
     */
    public InterstitialAd interstitialAd=null;
    public MA2AdmobAdapterInterstitial(final Activity activity,MA2AdapterInfo adapterInfo,
                                       mediation.AdEventCallback callback) {
        super(activity,adapterInfo,callback);
    }

    @Override
    public final void startLoad() {
        // A null or empty id fails at once with code -9999 and no request is made.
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
            // test mode uses Google's sample interstitial unit
            String finalId=isOpenTestMode?"ca-app-pub-3940256099942544/1033173712":adapterInfo.id;
            AdRequest adRequest = new AdRequest.Builder().build();
            // Clearing it first makes isReady false while a new request is pending, so show cannot
            // use the previous ad.
            interstitialAd=null;
            InterstitialAd.load(
                    activityRef.get(),
                    finalId,
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            super.onAdLoaded(ad);
                            // postPriority is reset to -1 for each newly loaded ad.
                            postPriority=-1;
                            interstitialAd = ad;
                            // The listeners are attached before onAdLoaded is reported, so they
                            // are in place by the time the caller can call show.
                            interstitialAd.setFullScreenContentCallback(new InterstitialLoadListener(this));
                            interstitialAd.setOnPaidEventListener(new InterstitialPaidEventListener(this));
                            callback.onAdLoaded(MA2AdmobAdapterInterstitial.this);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError ex) {
                            super.onAdFailedToLoad(ex);
                            // On failure the adapter stays not ready, and the SDK code and message
                            // are passed on as a JSON string.
                            interstitialAd=null;
                            JSONObject ex1 = new JSONObject();
                            try {
                                ex1.put("code",ex.getCode());
                                ex1.put("msg",ex.getMessage());
                            }catch (Exception ignored){}
                            callback.onAdLoadFailed(MA2AdmobAdapterInterstitial.this,ex1.toString());
                        }
                    }
            );
        }catch (Exception e){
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
        // Reports success at once, because loading is driven by startLoad.
        callback.onResult(true);
    }

    @Override
    public boolean isReady() {
        return null!=interstitialAd?true:false;
    }

    @Override
    public void show() {
        // Showing needs both a loaded ad and an activity from activityRef; otherwise
        // onAdShowFailed fires with a fixed message.
        if (null!=interstitialAd && null!=activityRef.get()){
            interstitialAd.show(activityRef.get());
        }
        else {
            callback.onAdShowFailed(this, "interstitialAd null");
        }
    }

    @Override
    public String getCreativeID() {
        // Null when no ad is loaded; otherwise the response id taken from the loaded ad's response
        // info.
        return null!= interstitialAd ? interstitialAd.getResponseInfo().getResponseId(): null;
    }

}
