/*
 * Forwards a rewarded ad's load outcome to the adapter's listener: success calls onAdLoaded and
 * failure calls onAdFailedToLoad.
 */
package com.smaato.sdk.admob.rewarded.video.csm;

import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.rewarded.csm.SMARewardedNetworkEventListener;

final class SMAAdMobCSMRewardedAdapterLoadCallback extends RewardedAdLoadCallback {

    /**
     * The adapter's listener field is read on each callback, so the listener in place at that
     * moment receives the event.
     */
    private final SMAAdMobCSMRewardedAdapter adapter;

    SMAAdMobCSMRewardedAdapterLoadCallback(SMAAdMobCSMRewardedAdapter adapter) {
        this.adapter = adapter;
    }

    public void onRewardedAdLoaded() {
        Log.d(SMAAdMobCSMRewardedAdapter.TAG, "AdMob Rewarded Video ad loaded.");
        Objects.onNotNull(adapter.smaRewardedNetworkEventListener, SMARewardedNetworkEventListener::onAdLoaded);
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
        // For example, error code 3 logs "...failed to load. Error code: 3 ". The code reaches
        // only the log.
        Log.d(SMAAdMobCSMRewardedAdapter.TAG, String.format("AdMob Rewarded Video ad failed to load. Error code: %d ", errorCode));
        Objects.onNotNull(adapter.smaRewardedNetworkEventListener, SMARewardedNetworkEventListener::onAdFailedToLoad);
    }
}
