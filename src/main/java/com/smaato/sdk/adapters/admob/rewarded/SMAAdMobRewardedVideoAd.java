/*
 * Loads a Smaato rewarded interstitial for AdMob mediation and relays its events to AdMob's
 * rewarded callbacks. loadAd records the load callback and mediation metadata, then starts the
 * load with this object as listener. After a successful load a background thread waits until the
 * ad can be presented and then reports success on the main thread, keeping the returned callback
 * for start, click, reward, close and show-failure events. Whether that callback is set decides
 * whether errors and expiry count as load failures. onDestroy clears both callbacks.
 */
package com.smaato.sdk.adapters.admob.rewarded;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.smaato.sdk.rewarded.EventListener;
import com.smaato.sdk.rewarded.RewardedError;
import com.smaato.sdk.rewarded.RewardedInterstitial;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;
import com.smaato.sdk.rewarded.RewardedRequestError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SMAAdMobRewardedVideoAd implements EventListener {

    private static final String TAG = "SMAAdMobRewardedVideoAd";

    /**
     * Set in loadAd and used only to report the load's success or failure.
     */
    private MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback;
    /**
     * Stays null until the success report runs on the main thread; onAdError and onAdTTLExpired
     * test it to tell whether the load has been reported yet.
     */
    private MediationRewardedAdCallback mediationRewardedAdCallback;

    public void loadAd(String adSpaceId,
                       String mediationAdapterVersion,
                       MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        Log.d(TAG, "Loading Smaato rewarded video ad...");

        this.mediationAdLoadCallback = mediationAdLoadCallback;

        // The network SDK version reported is the Play Services version code constant turned into
        // a string.
        RewardedInterstitial.setMediationNetworkSDKVersion(String.valueOf(GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE));
        RewardedInterstitial.setMediationNetworkName("SMAAdMobSmaatoRewardedVideoAdapter");
        RewardedInterstitial.setMediationAdapterVersion(mediationAdapterVersion);

        RewardedInterstitial.loadAd(adSpaceId, this);
    }

    @Override
    public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
        Log.d(TAG, "Smaato rewarded video ad loaded.");
        // A fresh single-thread executor per load; AdMob is told the load succeeded only once
        // isAvailableForPresentation is true, so the ad it later shows is presentable.
        ExecutorService ex = Executors.newSingleThreadExecutor();
        ex.submit(() -> {
            while (!rewardedInterstitialAd.isAvailableForPresentation()) {
                //just wait
            }
            // onSuccess runs on the main looper; the MediationRewardedAd passed ignores the
            // context and simply calls showAd.
            new Handler(Looper.getMainLooper()).post(() -> mediationRewardedAdCallback =
                    mediationAdLoadCallback.onSuccess(context -> rewardedInterstitialAd.showAd()));
        });

        // shutdown lets the submitted wait task finish and then ends the thread; no further tasks
        // are accepted.
        ex.shutdown();
    }

    @Override
    public void onAdFailedToLoad(@NonNull RewardedRequestError rewardedRequestError) {
        // The error's toString goes into the message, and the same error picks the AdMob code.
        String message = "Smaato rewarded video ad failed to load. Error: " + rewardedRequestError.getRewardedError().toString();
        Log.d(TAG, message);
        mediationAdLoadCallback.onFailure(createAdError(rewardedRequestError.getRewardedError(), message));
    }

    @Override
    public void onAdError(@NonNull RewardedInterstitialAd rewardedInterstitialAd, @NonNull RewardedError rewardedError) {
        final String message = "Smaato rewarded video ad error. Error: " + rewardedError.toString();
        Log.d(TAG, message);
        // An error once AdMob has the ad is a failure to show; before that, a failure to load.
        if (mediationRewardedAdCallback != null) {
            mediationRewardedAdCallback.onAdFailedToShow(createAdError(rewardedError, message));
        } else {
            mediationAdLoadCallback.onFailure(createAdError(rewardedError, message));
        }
    }

    @Override
    public void onAdClosed(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
        Log.d(TAG, "Smaato rewarded video ad closed.");
        mediationRewardedAdCallback.onAdClosed();
    }

    @Override
    public void onAdClicked(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
        Log.d(TAG, "Smaato rewarded video ad clicked.");
        mediationRewardedAdCallback.reportAdClicked();
    }

    @Override
    public void onAdStarted(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
        Log.d(TAG, "Smaato rewarded video ad opened.");

        Log.d(TAG, "Smaato rewarded video ad started.");
        // A single start event is reported to AdMob as impression, then opened, then video start,
        // in that order.
        mediationRewardedAdCallback.reportAdImpression();
        mediationRewardedAdCallback.onAdOpened();
        mediationRewardedAdCallback.onVideoStart();
    }

    @Override
    public void onAdReward(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
        Log.d(TAG, "Smaato rewarded video ad reward.");
        // Video completion is reported before the reward, which always has an empty type and an
        // amount of 1.
        mediationRewardedAdCallback.onVideoComplete();
        mediationRewardedAdCallback.onUserEarnedReward(new RewardItem() {

            @Override
            public String getType() {
                return "";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        });
    }

    @Override
    public void onAdTTLExpired(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
        Log.d(TAG, "Smaato rewarded video ad expired.");
        // Expiry before AdMob has the ad fails the load as INTERNAL_ERROR, code 0; once the load
        // has succeeded there is no load result left to report.
        if (mediationRewardedAdCallback == null) {
            mediationAdLoadCallback.onFailure(createAdError(RewardedError.INTERNAL_ERROR,
                    "Smaato rewarded video ad expired."));
        }
    }

    /**
     * Only the AdMob callbacks are dropped here; nothing is done to the Smaato ad itself.
     */
    public void onDestroy() {
        mediationAdLoadCallback = null;
        mediationRewardedAdCallback = null;
    }

    @NonNull
    private static AdError createAdError(@NonNull RewardedError rewardedError, @NonNull String errorMessage) {
        // INVALID_REQUEST maps to 1, NETWORK_ERROR to 2, NO_AD_AVAILABLE to 3, and INTERNAL_ERROR
        // or anything else to 0; for example a no-fill from onAdFailedToLoad reaches AdMob as code
        // 3.
        final int errorCode;
        switch (rewardedError) {
            case INVALID_REQUEST:
                errorCode = 1;
                break;
            case NETWORK_ERROR:
                errorCode = 2;
                break;
            case NO_AD_AVAILABLE:
                errorCode = 3;
                break;
            case INTERNAL_ERROR:
            default:
                errorCode = 0;
                break;
        }
        return new AdError(errorCode, errorMessage, "com.smaato.android.sdk");
    }
}
