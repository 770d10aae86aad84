/*
 * Loads and shows a Google Mobile Ads rewarded ad for the MA2 mediation layer. startLoad clears
 * rewardedAd and asks RewardedAd.load for the test or configured unit. On success it stores the
 * ad, attaches the full-screen and paid-event listeners and reports onAdLoaded. On failure it
 * reports onAdLoadFailed with a JSON code and msg. show plays the stored ad and turns an earned
 * reward into callback.onRewardEarned, and isReady and getCreativeID read the same rewardedAd
 * field.
 */
package com.calratec.sdk.ma2.adapters.admob;

import android.app.Activity;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter.LoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.json.JSONObject;

public final class MA2AdmobAdapterRewardVideo extends MA2BaseAdapter {
    /**
     * Reward amount constant, equal to 0.
     */
    public static final int DEFAULT_REWARD_AMOUNT=0;
    /**
     * Non-null only between a successful load and the next startLoad or load failure, and that is
     * what isReady reports.
     */
    public RewardedAd rewardedAd=null;
    public MA2AdmobAdapterRewardVideo(final Activity activity,MA2AdapterInfo adapterInfo,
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
            // test mode uses Google's sample rewarded unit
            String finalId=isOpenTestMode?"ca-app-pub-3940256099942544/5224354917":adapterInfo.id;
            AdRequest adRequest = new AdRequest.Builder().build();
            // Cleared before the request so that isReady is false until the new ad arrives.
            rewardedAd=null;
            RewardedAd.load(
                    activityRef.get(),
                    finalId,
                    adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            super.onAdLoaded(ad);
                            // postPriority is reset to -1 for each newly loaded ad.
                            postPriority=-1;
                            rewardedAd = ad;
                            // The listeners are attached before onAdLoaded is reported, so they
                            // are in place before the caller can call show.
                            rewardedAd.setFullScreenContentCallback(new RewardVideoLoadListener(this));
                            rewardedAd.setOnPaidEventListener(new RewardVideoPaidEventListener(this));
                            callback.onAdLoaded(MA2AdmobAdapterRewardVideo.this);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError ex) {
                            super.onAdFailedToLoad(ex);
                            // A failed load leaves the adapter not ready and passes on the SDK
                            // code and message as JSON.
                            rewardedAd=null;
                            JSONObject ex1 = new JSONObject();
                            try {
                                ex1.put("code",ex.getCode());
                                ex1.put("msg",ex.getMessage());
                            }catch (Exception ignored){}
                            callback.onAdLoadFailed(MA2AdmobAdapterRewardVideo.this,ex1.toString());
                        }
                    }
            );
        }catch (Exception e){
            // An exception while starting the request is reported as a -9999 failure whose msg is
            // prefixed with "exception ".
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
    public boolean isReady() {
        return null!=rewardedAd?true:false;
    }

    @Override
    public void show() {
        // Showing needs a loaded ad and an activity from activityRef; otherwise onAdShowFailed
        // fires with a fixed message.
        if (null!=rewardedAd && null!=activityRef.get()){
            rewardedAd.show(activityRef.get(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    int amount = DEFAULT_REWARD_AMOUNT;
                    // The RewardItem's details are not passed on, since onRewardEarned takes no
                    // arguments.
                    callback.onRewardEarned();
                }
            });
        }
        else {
            callback.onAdShowFailed(this, "rewardedAd null");
        }
    }

    @Override
    public String getCreativeID() {
        // Null when no ad is loaded; otherwise the response id from the loaded ad's response info.
        return null!= rewardedAd ? rewardedAd.getResponseInfo().getResponseId(): null;
    }
}
