/*
 * Forwards a rewarded ad's display events to the listener held by the adapter. Reward earned maps
 * to onAdReward, opened to onAdStarted and closed to onAdClosed. A failure to show is only logged.
 */
package com.smaato.sdk.admob.rewarded.video.csm;

import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.rewarded.csm.SMARewardedNetworkEventListener;

final class SMAAdMobCSMRewardedAdapterCallback extends RewardedAdCallback {

    /**
     * The listener is read through the adapter on each callback instead of being captured here, so
     * clearing the adapter's field stops later events.
     */
    private final SMAAdMobCSMRewardedAdapter adapter;

    SMAAdMobCSMRewardedAdapterCallback(SMAAdMobCSMRewardedAdapter adapter) {
        this.adapter = adapter;
    }

    public void onUserEarnedReward(RewardItem rewardItem) {
        Log.d(SMAAdMobCSMRewardedAdapter.TAG, "AdMob Rewarded Video ad user earned reward.");
        Objects.onNotNull(adapter.smaRewardedNetworkEventListener, SMARewardedNetworkEventListener::onAdReward);
    }

    public void onRewardedAdOpened() {
        Log.d(SMAAdMobCSMRewardedAdapter.TAG, "AdMob Rewarded Video ad started.");
        Objects.onNotNull(adapter.smaRewardedNetworkEventListener, SMARewardedNetworkEventListener::onAdStarted);
    }

    public void onRewardedAdClosed() {
        Log.d(SMAAdMobCSMRewardedAdapter.TAG, "AdMob Rewarded Video ad closed.");
        Objects.onNotNull(adapter.smaRewardedNetworkEventListener, SMARewardedNetworkEventListener::onAdClosed);
    }

    /**
     * The error code is neither logged nor forwarded, and the listener gets no call.
     */
    public void onRewardedAdFailedToShow(int errorCode) {
        Log.d(SMAAdMobCSMRewardedAdapter.TAG, "AdMob Rewarded Video ad failed to show.");
    }
}
