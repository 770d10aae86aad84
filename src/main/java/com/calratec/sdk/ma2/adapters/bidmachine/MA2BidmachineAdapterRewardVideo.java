/*
 * Adapts BidMachine rewarded video to the mediation adapter base class. loadWithCallback
 * initializes the SDK with the configured app id and passes the outcome to a
 * RewardVideoInitCallback. startLoad builds a rewarded request, with a price floor when a priority
 * is configured, and sends it while the activity is alive. RewardedRequestListener reports a
 * failed or empty auction through onLoadFailed. On success it records the creative id and scaled
 * price, destroys any previous ad and loads a new RewardedAd from the winning request. isReady and
 * show then use that single ad, and show reports onShowFailed when it cannot show.
 */
package com.calratec.sdk.ma2.adapters.bidmachine;

import sdkinit.RewardVideoInitCallback;
import mediation.AdEventCallback;

import android.app.Activity;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;

import io.bidmachine.BidMachine;
import io.bidmachine.PriceFloorParams;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.rewarded.RewardedAd;
import io.bidmachine.rewarded.RewardedRequest;
import io.bidmachine.utils.BMError;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public final class MA2BidmachineAdapterRewardVideo extends MA2BaseAdapter {
    public static final int DEFAULT_VALUE = 0;
    /**
     * At most one ad is held; the previous one is destroyed on each successful auction, and the
     * field stays null if the activity is gone when the replacement would be created.
     */
    public RewardedAd rewardedAd;
    public RewardedRequest.Builder requestBuilder;
    public RewardedRequest request;
    /**
     * Written from each successful auction result and null before the first one.
     */
    public String creativeId;

    public class RewardedRequestListener implements RewardedRequest.AdRequestListener {
        public void onRequestExpired(RewardedRequest adRequest) {
        }

        /**
         * The JSON string carries the SDK's error code and message; a failing put is ignored, so
         * the string may be incomplete, but onLoadFailed is still called.
         */
        public void onRequestFailed(RewardedRequest adRequest, BMError error) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", error.getCode());
                json.put("msg", error.getMessage());
            } catch (Exception unused) {
            }
            getCallback(MA2BidmachineAdapterRewardVideo.this).onLoadFailed(MA2BidmachineAdapterRewardVideo.this, json.toString());
        }

        public void onRequestSuccess(RewardedRequest adRequest, AuctionResult auctionResult) {
            // The request's own auction result and expiry decide success here, not the
            // auctionResult argument; either problem yields a load failure with a fixed code.
            if (adRequest.getAuctionResult() == null || adRequest.isExpired()) {
                JSONObject json = new JSONObject();
                try {
                    json.put("code", -9999);
                    json.put("msg", "load rv failed:unknown error");
                } catch (Exception unused) {
                }
                getLoadCallback(MA2BidmachineAdapterRewardVideo.this).onLoadFailed(MA2BidmachineAdapterRewardVideo.this, json.toString());
                return;
            }
            // The creative id and price are saved before the activity check, so they describe the
            // latest auction even if no ad object follows.
            MA2BidmachineAdapterRewardVideo.setCreativeId(MA2BidmachineAdapterRewardVideo.this, auctionResult.getCreativeId());
            // the price is kept as an int priority scaled by 1000
            MA2BidmachineAdapterRewardVideo.setPrice(MA2BidmachineAdapterRewardVideo.this, (int) (auctionResult.getPrice() * 1000.0d));
            // The previous ad is destroyed and cleared first, so if the activity is gone below,
            // isReady returns false rather than reporting an old ad.
            if (MA2BidmachineAdapterRewardVideo.peekRewardedAd(MA2BidmachineAdapterRewardVideo.this) != null) {
                MA2BidmachineAdapterRewardVideo.peekRewardedAd(MA2BidmachineAdapterRewardVideo.this).destroy();
            }
            MA2BidmachineAdapterRewardVideo.setRewardedAd(MA2BidmachineAdapterRewardVideo.this, null);
            // getActivityRef and getContextRef return one shared weak reference; if the activity
            // has been collected, the load ends here without any callback.
            if (getActivityRef(MA2BidmachineAdapterRewardVideo.this).get() == null) {
                return;
            }
            MA2BidmachineAdapterRewardVideo.setRewardedAd(MA2BidmachineAdapterRewardVideo.this, new RewardedAd(getContextRef(MA2BidmachineAdapterRewardVideo.this).get()));
            // RewardVideoLoadListener, built with this request listener, receives the new ad's
            // load events, and the ad loads from the request that just won.
            MA2BidmachineAdapterRewardVideo.peekRewardedAd(MA2BidmachineAdapterRewardVideo.this).setListener(new RewardVideoLoadListener(this));
            MA2BidmachineAdapterRewardVideo.peekRewardedAd(MA2BidmachineAdapterRewardVideo.this).load(adRequest);
        }
    }

    public MA2BidmachineAdapterRewardVideo(Activity activity, MA2AdapterInfo adapterInfo, AdEventCallback callback) {
        super(activity, adapterInfo, callback);
    }

    public static void setCreativeId(MA2BidmachineAdapterRewardVideo adapter, String creativeId) {
        adapter.creativeId = creativeId;
    }

    public static AdEventCallback getCallback(MA2BidmachineAdapterRewardVideo adapter) {
        return adapter.eventCallback;
    }

    public static RewardedAd peekRewardedAd(MA2BidmachineAdapterRewardVideo adapter) {
        return adapter.rewardedAd;
    }

    public static WeakReference<Activity> getActivityRef(MA2BidmachineAdapterRewardVideo adapter) {
        return adapter.activityRef;
    }

    public static AdEventCallback getEventCallback(MA2BidmachineAdapterRewardVideo adapter) {
        return adapter.eventCallback;
    }

    public static WeakReference<Activity> getContextRef(MA2BidmachineAdapterRewardVideo adapter) {
        return adapter.activityRef;
    }

    public static AdEventCallback getListener(MA2BidmachineAdapterRewardVideo adapter) {
        return adapter.eventCallback;
    }

    public static void setRewardedAd(MA2BidmachineAdapterRewardVideo adapter, RewardedAd rewardedAd) {
        adapter.rewardedAd = rewardedAd;
    }

    @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
    public String getCreativeID() {
        return this.creativeId;
    }

    @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
    public final int getPriority() {
        // A price of 0.8 stores 800, which is returned here. A price small enough to truncate to 0
        // falls back to the base class priority.
        return this.postPriority > 0 ? this.postPriority : super.getPriority();
    }

    @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
    public boolean isReady() {
        RewardedAd rewardedAd = this.rewardedAd;
        // Ready requires both an ad object and the SDK's canShow; a null ad after an activity loss
        // makes this false.
        return rewardedAd != null && rewardedAd.canShow();
    }

    @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
    public void show() {
        // Without a showable ad, the mediation layer is told through onShowFailed rather than the
        // call being ignored.
        if (this.rewardedAd != null && isReady()) {
            this.rewardedAd.show();
        } else {
            this.eventCallback.onShowFailed(this, "show rv failed, null rv or not can show");
        }
    }

    public static void setPrice(MA2BidmachineAdapterRewardVideo adapter, int price) {
        adapter.postPriority = price;
    }

    public static AdEventCallback getLoadCallback(MA2BidmachineAdapterRewardVideo adapter) {
        return adapter.eventCallback;
    }

    @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
    public final void loadWithCallback(MA2BaseAdapter.LoadCallback loadCallback) {
        // Any of a null info map, a missing or empty "appid", or an exception during initialize
        // produces FALSE. Otherwise RewardVideoInitCallback delivers the result.
        HashMap<String, String> info = this.adapterInfo.info;
        if (info != null) {
            try {
                String appId = info.get("appid");
                if (appId != null && !appId.isEmpty()) {
                    BidMachine.initialize(this.activityRef.get(), appId, new RewardVideoInitCallback(this, loadCallback));
                    // Test mode is enabled only when isOpenTestMode is set, and only after
                    // initialize has been called.
                    if (this.isOpenTestMode) {
                        BidMachine.setTestMode(true);
                    }
                    return;
                }
                loadCallback.onResult(Boolean.FALSE);
                return;
            } catch (Exception unused) {
                loadCallback.onResult(Boolean.FALSE);
                return;
            }
        }
        loadCallback.onResult(Boolean.FALSE);
    }

    @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
    public final void startLoad() {
        this.requestBuilder = new RewardedRequest.Builder();
        Double priority = this.adapterInfo.priority;
        // A priority of 1200 becomes a floor of 1.2; a null priority sends the request with no
        // floor.
        if (priority != null) {
            // the priority is the price floor scaled by 1000
            this.requestBuilder.setPriceFloorParams(new PriceFloorParams().addPriceFloor(priority / 1000.0d));
        }
        this.requestBuilder.setListener(new RewardedRequestListener());
        this.request = this.requestBuilder.build();
        // No request is sent while the activity is collected, and no callback is made here.
        if (this.activityRef.get() != null) {
            this.request.request(this.activityRef.get());
        }
    }
}
