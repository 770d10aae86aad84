package com.calratec.sdk.ma2.adapters.bidmachine;

import sdkinit.BannerInitCallback;
import mediation.AdEventCallback;

import android.app.Activity;
import android.content.Context;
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

/**
 * Adapter for a BidMachine 320x50 banner. loadWithCallback initializes the SDK, startLoad runs the
 * auction, and a won auction becomes a BannerView loaded from that same request.
 */
public final class MA2BidmachineAdapterBanner extends MA2BaseAdapter {
   public static final int DEFAULT_VALUE;
   public String creativeId;
   public BannerRequest.Builder requestBuilder;
   public BannerRequest request;
   public BannerView bannerView;

   static {
      DEFAULT_VALUE = 0;
   }

   public class BannerRequestListener implements BannerRequest.AdRequestListener {
      public void onRequestExpired(BannerRequest adRequest) {
      }

      /**
       * This failure is always forwarded. If a put throws, the partly filled JSON is still sent.
       */
      public void onRequestFailed(BannerRequest adRequest, BMError bMError) {
         JSONObject jSONObject = new JSONObject();
         try {
            jSONObject.put("code", bMError.getCode());
            jSONObject.put("msg", bMError.getMessage());
         } catch (Exception unused) {
         }
         getLoadCallback(MA2BidmachineAdapterBanner.this).onLoadFailed(MA2BidmachineAdapterBanner.this, jSONObject.toString());
      }

      public void onRequestSuccess(BannerRequest adRequest, AuctionResult auctionResult) {
         BannerRequest bannerRequest = adRequest;
         // A success callback with no auction result, or for an already expired request, is
         // reported as a load failure with code -9999 and no view is built.
         if (bannerRequest.getAuctionResult() == null || bannerRequest.isExpired()) {
            JSONObject jSONObject = new JSONObject();
            try {
               jSONObject.put("code", -9999);
               jSONObject.put("msg", "load banner failed:unknown error");
            } catch (Exception unused) {
            }
            getCallback(MA2BidmachineAdapterBanner.this).onLoadFailed(MA2BidmachineAdapterBanner.this, jSONObject.toString());
            return;
         }
         MA2BidmachineAdapterBanner.setCreativeId(MA2BidmachineAdapterBanner.this, auctionResult.getCreativeId());
         // the price is kept as an int priority scaled by 1000
         MA2BidmachineAdapterBanner.setPrice(MA2BidmachineAdapterBanner.this, (int) (auctionResult.getPrice() * 1000.0d));
         // The old view is dropped first, so if the activity is gone below, getBannerView returns
         // null rather than a stale banner.
         MA2BidmachineAdapterBanner.setBannerView(MA2BidmachineAdapterBanner.this, null);
         // With no live activity this returns without firing any load callback.
         if (getContextRef(MA2BidmachineAdapterBanner.this).get() == null) {
            return;
         }
         MA2BidmachineAdapterBanner.setBannerView(MA2BidmachineAdapterBanner.this, new BannerView((Context) getActivityRef(MA2BidmachineAdapterBanner.this).get()));
         // The listener is attached before load so the load outcome reaches BannerLoadListener.
         MA2BidmachineAdapterBanner.peekBannerView(MA2BidmachineAdapterBanner.this).setListener(new BannerLoadListener(this));
         MA2BidmachineAdapterBanner.peekBannerView(MA2BidmachineAdapterBanner.this).load(bannerRequest);
      }
   }

   public MA2BidmachineAdapterBanner(Activity activity, MA2AdapterInfo mA2AdapterInfo, AdEventCallback adEventCallback) {
      super(activity, mA2AdapterInfo, adEventCallback);
   }

   public static void setCreativeId(MA2BidmachineAdapterBanner mA2BidmachineAdapterBanner, String str) {
      mA2BidmachineAdapterBanner.creativeId = str;
   }

   public static BannerView peekBannerView(MA2BidmachineAdapterBanner mA2BidmachineAdapterBanner) {
      return mA2BidmachineAdapterBanner.bannerView;
   }

   public static WeakReference getContextRef(MA2BidmachineAdapterBanner mA2BidmachineAdapterBanner) {
      return mA2BidmachineAdapterBanner.activityRef;
   }

   public static WeakReference getActivityRef(MA2BidmachineAdapterBanner mA2BidmachineAdapterBanner) {
      return mA2BidmachineAdapterBanner.activityRef;
   }

   public static AdEventCallback getCallback(MA2BidmachineAdapterBanner mA2BidmachineAdapterBanner) {
      return mA2BidmachineAdapterBanner.eventCallback;
   }

   public static AdEventCallback getEventCallback(MA2BidmachineAdapterBanner mA2BidmachineAdapterBanner) {
      return mA2BidmachineAdapterBanner.eventCallback;
   }

   @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
   public View getBannerView() {
      BannerView bannerView = this.bannerView;
      // Returns null until a view exists and BidMachine reports it can be shown.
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
      // A stored price of 0 falls back to the base priority. For example, a bid of 0.0009 gives
      // (int) 0.9 = 0, while 1.25 gives 1250.
      int i = this.postPriority;
      return i > 0 ? i : super.getPriority();
   }

   public static AdEventCallback getLoadCallback(MA2BidmachineAdapterBanner mA2BidmachineAdapterBanner) {
      return mA2BidmachineAdapterBanner.eventCallback;
   }

   public static void setPrice(MA2BidmachineAdapterBanner mA2BidmachineAdapterBanner, int i) {
      mA2BidmachineAdapterBanner.postPriority = i;
   }

   public static void setBannerView(MA2BidmachineAdapterBanner mA2BidmachineAdapterBanner, BannerView bannerView) {
      mA2BidmachineAdapterBanner.bannerView = bannerView;
   }

   @Override // com.calratec.sdk.ma2.adapters.MA2BaseAdapter
   public final void loadWithCallback(MA2BaseAdapter.LoadCallback loadCallback) {
      // Reports FALSE when the info map is null, appid is missing or empty, or initialize throws.
      // Otherwise this method reports nothing itself and loadCallback goes to BannerInitCallback.
      HashMap<String, String> hashMap = this.adapterInfo.info;
      if (hashMap != null) {
         try {
            String str = hashMap.get("appid");
            if (str != null && !str.isEmpty()) {
               BidMachine.initialize(this.activityRef.get(), str, new BannerInitCallback(this, loadCallback));
               // Test mode is switched on only after initialize has been called with a non-empty
               // appid.
               if (this.isOpenTestMode) {
                  BidMachine.setTestMode(true);
                  return;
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
      BannerRequest.Builder builder = new BannerRequest.Builder();
      this.requestBuilder = builder;
      builder.setSize(BannerSize.Size_320x50);
      Double d = this.adapterInfo.priority;
      // With no configured priority the request has no price floor. For example, 1500.0 gives a
      // floor of 1.5.
      if (d != null) {
         // the priority is the price floor scaled by 1000
         PriceFloorParams addPriceFloor = new PriceFloorParams().addPriceFloor(d.doubleValue() / 1000.0d);
         this.requestBuilder.setPriceFloorParams(addPriceFloor);
      }
      this.requestBuilder.setListener(new BannerRequestListener());
      BannerRequest build = this.requestBuilder.build();
      this.request = build;
      // The request is sent only while the activity is alive. Otherwise no listener callback
      // follows.
      if (this.activityRef.get() != null) {
         this.request.request(this.activityRef.get());
      }
   }
}
