/*
 * Adapts the BidMachine banner format to the mediation adapter base class. loadWithCallback
 * initializes the SDK with the configured app id and passes the outcome to a BannerInitCallback.
 * startLoad builds a 320x50 banner request with an optional price floor and sends it.
 * BannerRequestListener reports a failed auction through the event callback. On success it records
 * the creative id and a scaled price, then loads a new BannerView from the same request;
 * getBannerView returns that view once it can show.
 */
package com.calratec.sdk.ma2.adapters.bidmachine;

import sdkinit.BannerInitCallback;
import mediation.AdEventCallback;

import android.app.Activity;
import android.view.View;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;

import io.bidmachine.BidMachine;
import io.bidmachine.PriceFloorParams;
import io.bidmachine.banner.BannerRequest;
import io.bidmachine.banner.BannerSize;
import io.bidmachine.banner.BannerView;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public final class MA2BidmachineAdapterBanner extends MA2BaseAdapter {
   public static final int DEFAULT_VALUE = 0;
   /**
    * Set from the auction result on each successful request and null before the first one;
    * getCreativeID returns it as is.
    */
   public String creativeId;
   public BannerRequest.Builder requestBuilder;
   public BannerRequest request;
   /**
    * Replaced on each successful auction; the listener sets it to null before creating a new view.
    */
   public BannerView bannerView;

   public class BannerRequestListener implements BannerRequest.AdRequestListener {
      public void onRequestExpired(BannerRequest adRequest) {
      }

      /**
       * The SDK error code and message go into a JSON string; if a put fails, the exception is
       * swallowed, so the string may lack fields but the failure is still reported.
       */
      public void onRequestFailed(BannerRequest adRequest, BMError error) {
         JSONObject json = new JSONObject();
         try {
            json.put("code", error.getCode());
            json.put("msg", error.getMessage());
         } catch (Exception unused) {
         }
         getLoadCallback(MA2BidmachineAdapterBanner.this).onLoadFailed(MA2BidmachineAdapterBanner.this, json.toString());
      }

      public void onRequestSuccess(BannerRequest adRequest, AuctionResult auctionResult) {
         // The listener checks the request's own auction result and expiry, not the passed
         // argument, and reports a missing or expired result as a load failure with a fixed code.
         if (adRequest.getAuctionResult() == null || adRequest.isExpired()) {
            JSONObject json = new JSONObject();
            try {
               json.put("code", -9999);
               json.put("msg", "load banner failed:unknown error");
            } catch (Exception unused) {
            }
            getCallback(MA2BidmachineAdapterBanner.this).onLoadFailed(MA2BidmachineAdapterBanner.this, json.toString());
            return;
         }
         MA2BidmachineAdapterBanner.setCreativeId(MA2BidmachineAdapterBanner.this, auctionResult.getCreativeId());
         // the price is kept as an int priority scaled by 1000
         MA2BidmachineAdapterBanner.setPrice(MA2BidmachineAdapterBanner.this, (int) (auctionResult.getPrice() * 1000.0d));
         // The old view is dropped before the activity check, so if the activity is gone the
         // adapter holds no view and getBannerView returns null.
         MA2BidmachineAdapterBanner.setBannerView(MA2BidmachineAdapterBanner.this, null);
         if (getContextRef(MA2BidmachineAdapterBanner.this).get() == null) {
            return;
         }
         // getContextRef and getActivityRef return the same weak reference, so the check above and
         // this constructor read one activity; each call to get() reads it again.
         MA2BidmachineAdapterBanner.setBannerView(MA2BidmachineAdapterBanner.this, new BannerView(getActivityRef(MA2BidmachineAdapterBanner.this).get()));
         MA2BidmachineAdapterBanner.peekBannerView(MA2BidmachineAdapterBanner.this).setListener(new BannerLoadListener(this));
         // The view loads the ad from the request that just won the auction; BannerLoadListener is
         // built with this request listener.
         MA2BidmachineAdapterBanner.peekBannerView(MA2BidmachineAdapterBanner.this).load(adRequest);
      }
   }

   public MA2BidmachineAdapterBanner(Activity activity, MA2AdapterInfo adapterInfo, AdEventCallback callback) {
      super(activity, adapterInfo, callback);
   }

   public static void setCreativeId(MA2BidmachineAdapterBanner adapter, String creativeId) {
      adapter.creativeId = creativeId;
   }

   public static BannerView peekBannerView(MA2BidmachineAdapterBanner adapter) {
      return adapter.bannerView;
   }

   public static WeakReference<Activity> getContextRef(MA2BidmachineAdapterBanner adapter) {
      return adapter.activityRef;
   }

   public static WeakReference<Activity> getActivityRef(MA2BidmachineAdapterBanner adapter) {
      return adapter.activityRef;
   }

   public static AdEventCallback getCallback(MA2BidmachineAdapterBanner adapter) {
      return adapter.eventCallback;
   }

   public static AdEventCallback getEventCallback(MA2BidmachineAdapterBanner adapter) {
      return adapter.eventCallback;
   }

   @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
   public View getBannerView() {
      BannerView bannerView = this.bannerView;
      // Callers get a view only when one exists and the SDK says it can show; otherwise they get
      // null.
      if (bannerView == null || !bannerView.canShow()) {
         return null;
      }
      return this.bannerView;
   }

   @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
   public String getCreativeID() {
      return this.creativeId;
   }

   @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
   public final int getPriority() {
      // A successful auction at price 1.25 stores 1250 and wins here. A price of 0.0004 truncates
      // to 0, so the base class priority is used instead.
      return this.postPriority > 0 ? this.postPriority : super.getPriority();
   }

   public static AdEventCallback getLoadCallback(MA2BidmachineAdapterBanner adapter) {
      return adapter.eventCallback;
   }

   public static void setPrice(MA2BidmachineAdapterBanner adapter, int price) {
      adapter.postPriority = price;
   }

   public static void setBannerView(MA2BidmachineAdapterBanner adapter, BannerView bannerView) {
      adapter.bannerView = bannerView;
   }

   @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
   public final void loadWithCallback(MA2BaseAdapter.LoadCallback loadCallback) {
      // Reports FALSE when info is null, when "appid" is missing or empty, or when initialize
      // throws. Otherwise the result is left to BannerInitCallback.
      HashMap<String, String> info = this.adapterInfo.info;
      if (info != null) {
         try {
            String appId = info.get("appid");
            if (appId != null && !appId.isEmpty()) {
               BidMachine.initialize(this.activityRef.get(), appId, new BannerInitCallback(this, loadCallback));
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
      this.requestBuilder = new BannerRequest.Builder();
      // The banner size is fixed at 320x50 whatever the configuration says.
      this.requestBuilder.setSize(BannerSize.Size_320x50);
      Double priority = this.adapterInfo.priority;
      // For example, a configured priority of 500 becomes a floor of 0.5; without a priority, no
      // floor is set.
      if (priority != null) {
         // the priority is the price floor scaled by 1000
         this.requestBuilder.setPriceFloorParams(new PriceFloorParams().addPriceFloor(priority / 1000.0d));
      }
      this.requestBuilder.setListener(new BannerRequestListener());
      this.request = this.requestBuilder.build();
      // If the activity has been collected, no request is sent and no callback is made here.
      if (this.activityRef.get() != null) {
         this.request.request(this.activityRef.get());
      }
   }
}
