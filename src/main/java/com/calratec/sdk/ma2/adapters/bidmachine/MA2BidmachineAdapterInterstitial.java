/*
 * Adapts BidMachine interstitial ads to the mediation adapter base class. loadWithCallback
 * initializes the SDK with the configured app id and passes the outcome to an
 * InterstitialInitCallback. startLoad builds an interstitial request, with a price floor when a
 * priority is configured, and sends it while the activity is alive. InterstitialRequestListener
 * turns a failed or empty auction into onLoadFailed. On success it records the creative id and
 * scaled price and loads a new InterstitialAd from the winning request. isReady and show then act
 * on that ad, and show reports onShowFailed when there is nothing showable.
 */
package com.calratec.sdk.ma2.adapters.bidmachine;

import sdkinit.InterstitialInitCallback;
import mediation.AdEventCallback;

import android.app.Activity;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;

import io.bidmachine.BidMachine;
import io.bidmachine.PriceFloorParams;
import io.bidmachine.interstitial.InterstitialAd;
import io.bidmachine.interstitial.InterstitialRequest;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public final class MA2BidmachineAdapterInterstitial extends MA2BaseAdapter {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Holds at most one ad at a time: each successful auction destroys the previous ad before
     * creating the next, and the listener may leave the field null when the activity is gone.
     */
    public InterstitialAd interstitialAd;
    public InterstitialRequest.Builder requestBuilder;
    public InterstitialRequest request;
    /**
     * Null until the first successful auction, then overwritten on each one; getCreativeID returns
     * it unchanged.
     */
    public String creativeId;

    public class InterstitialRequestListener implements InterstitialRequest.AdRequestListener {
        public void onRequestExpired(InterstitialRequest adRequest) {
        }

        /**
         * The error code and message are packed into a JSON string for onLoadFailed; exceptions
         * from put are swallowed, so a partial string can be sent, but the failure is still
         * reported.
         */
        public void onRequestFailed(InterstitialRequest adRequest, BMError error) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", error.getCode());
                json.put("msg", error.getMessage());
            } catch (Exception unused) {
            }
            getCallback(MA2BidmachineAdapterInterstitial.this).onLoadFailed(MA2BidmachineAdapterInterstitial.this, json.toString());
        }

        public void onRequestSuccess(InterstitialRequest adRequest, AuctionResult auctionResult) {
            // The request itself is checked rather than the auctionResult argument; an absent
            // result or an expired request becomes a load failure with a fixed code and message.
            if (adRequest.getAuctionResult() == null || adRequest.isExpired()) {
                JSONObject json = new JSONObject();
                try {
                    json.put("code", -9999);
                    json.put("msg", "load interstitial failed:unknown error");
                } catch (Exception unused) {
                }
                getLoadCallback(MA2BidmachineAdapterInterstitial.this).onLoadFailed(MA2BidmachineAdapterInterstitial.this, json.toString());
                return;
            }
            // The creative id and price are stored before the activity check, so they reflect the
            // latest auction even when no ad object gets created.
            MA2BidmachineAdapterInterstitial.setCreativeId(MA2BidmachineAdapterInterstitial.this, auctionResult.getCreativeId());
            // the price is kept as an int priority scaled by 1000
            MA2BidmachineAdapterInterstitial.setPrice(MA2BidmachineAdapterInterstitial.this, (int) (auctionResult.getPrice() * 1000.0d));
            // The previous ad is destroyed and cleared first, so a missing activity below leaves
            // isReady false instead of pointing at an old ad.
            if (MA2BidmachineAdapterInterstitial.peekInterstitialAd(MA2BidmachineAdapterInterstitial.this) != null) {
                MA2BidmachineAdapterInterstitial.peekInterstitialAd(MA2BidmachineAdapterInterstitial.this).destroy();
            }
            MA2BidmachineAdapterInterstitial.setInterstitialAd(MA2BidmachineAdapterInterstitial.this, null);
            // getActivityRef and getContextRef both return the same weak activity reference; a
            // collected activity ends the load here with no failure callback.
            if (getActivityRef(MA2BidmachineAdapterInterstitial.this).get() == null) {
                return;
            }
            MA2BidmachineAdapterInterstitial.setInterstitialAd(MA2BidmachineAdapterInterstitial.this, new InterstitialAd(getContextRef(MA2BidmachineAdapterInterstitial.this).get()));
            // The new ad's load events go to InterstitialLoadListener, constructed with this
            // request listener, and the ad loads from the request that won the auction.
            MA2BidmachineAdapterInterstitial.peekInterstitialAd(MA2BidmachineAdapterInterstitial.this).setListener(new InterstitialLoadListener(this));
            MA2BidmachineAdapterInterstitial.peekInterstitialAd(MA2BidmachineAdapterInterstitial.this).load(adRequest);
        }
    }

    public MA2BidmachineAdapterInterstitial(Activity activity, MA2AdapterInfo adapterInfo, AdEventCallback callback) {
        super(activity, adapterInfo, callback);
    }

    public static void setCreativeId(MA2BidmachineAdapterInterstitial adapter, String creativeId) {
        adapter.creativeId = creativeId;
    }

    public static AdEventCallback getCallback(MA2BidmachineAdapterInterstitial adapter) {
        return adapter.eventCallback;
    }

    public static InterstitialAd peekInterstitialAd(MA2BidmachineAdapterInterstitial adapter) {
        return adapter.interstitialAd;
    }

    public static WeakReference<Activity> getActivityRef(MA2BidmachineAdapterInterstitial adapter) {
        return adapter.activityRef;
    }

    public static AdEventCallback getEventCallback(MA2BidmachineAdapterInterstitial adapter) {
        return adapter.eventCallback;
    }

    public static WeakReference<Activity> getContextRef(MA2BidmachineAdapterInterstitial adapter) {
        return adapter.activityRef;
    }

    public static AdEventCallback getListener(MA2BidmachineAdapterInterstitial adapter) {
        return adapter.eventCallback;
    }

    public static void setInterstitialAd(MA2BidmachineAdapterInterstitial adapter, InterstitialAd interstitialAd) {
        adapter.interstitialAd = interstitialAd;
    }

    @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
    public String getCreativeID() {
        return this.creativeId;
    }

    @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
    public final int getPriority() {
        // Example: an auction price of 2.5 stores 2500, which is returned here. A price under
        // 0.001 truncates to 0, which is not positive, so the base class priority is used.
        return this.postPriority > 0 ? this.postPriority : super.getPriority();
    }

    @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
    public boolean isReady() {
        InterstitialAd interstitialAd = this.interstitialAd;
        // Ready only when an ad exists and the SDK reports it can show; after a load in which the
        // activity was gone, the field is null and this is false.
        return interstitialAd != null && interstitialAd.canShow();
    }

    @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
    public void show() {
        // When there is no ad or it cannot show yet, the mediation layer gets onShowFailed instead
        // of a silent no-op.
        if (this.interstitialAd != null && isReady()) {
            this.interstitialAd.show();
        } else {
            this.eventCallback.onShowFailed(this, "show interstitial failed, null interstitial or not can show");
        }
    }

    public static void setPrice(MA2BidmachineAdapterInterstitial adapter, int price) {
        adapter.postPriority = price;
    }

    public static AdEventCallback getLoadCallback(MA2BidmachineAdapterInterstitial adapter) {
        return adapter.eventCallback;
    }

    @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
    public final void loadWithCallback(MA2BaseAdapter.LoadCallback loadCallback) {
        // FALSE is reported for a null info map, a missing or empty "appid", or an exception from
        // initialize. A valid id leaves the result to InterstitialInitCallback.
        HashMap<String, String> info = this.adapterInfo.info;
        if (info != null) {
            try {
                String appId = info.get("appid");
                if (appId != null && !appId.isEmpty()) {
                    BidMachine.initialize(this.activityRef.get(), appId, new InterstitialInitCallback(this, loadCallback));
                    // Test mode is switched on only after initialize has been called, and only
                    // when the adapter's isOpenTestMode flag is set.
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
        this.requestBuilder = new InterstitialRequest.Builder();
        Double priority = this.adapterInfo.priority;
        // For example, a configured priority of 750 becomes a floor of 0.75; a null priority
        // leaves the request without a floor.
        if (priority != null) {
            // the priority is the price floor scaled by 1000
            this.requestBuilder.setPriceFloorParams(new PriceFloorParams().addPriceFloor(priority / 1000.0d));
        }
        this.requestBuilder.setListener(new InterstitialRequestListener());
        this.request = this.requestBuilder.build();
        // A collected activity means no request is sent and no callback is made here.
        if (this.activityRef.get() != null) {
            this.request.request(this.activityRef.get());
        }
    }
}
