/*
 * Wraps the Inneractive ad SDK as a banner adapter for the mediation layer. loadWithCallback reads
 * "appid" from adapterInfo.info and either reports false at once or starts SDK initialization,
 * handing this adapter and the callback to a BannerInitListener. startLoad creates a spot,
 * attaches a view unit controller and two listeners, then requests adapterInfo.id. A successful
 * request binds the ad into a new RelativeLayout, which getBannerView returns. Failures reach the
 * event callback as JSON strings. Clicks and display errors are forwarded to the same callback.
 */
package com.calratec.sdk.ma2.adapters.fyber;

import mediation.AdEventCallback;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter.LoadCallback;
import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

import org.json.JSONObject;

import fyberinit.BannerInitListener;

/**
 * Banner adapter. loadWithCallback initializes the SDK with the "appid" from adapterInfo.info.
 * startLoad then requests adapterInfo.id and hosts the bound ad in bannerLayout.
 */
public final class MA2FyberAdapterBanner extends MA2BaseAdapter {

    public static final int defaultValue = 0;
    /**
     * Created only in the successful request callback, so getBannerView returns null before the
     * first successful load; each later success replaces it with a new layout.
     */
    public RelativeLayout bannerLayout;
    /**
     * Set only by the impression callback that carries ImpressionData, so getCreativeID returns
     * null until such an impression arrives.
     */
    public String creativeId;
    public InneractiveAdSpot adSpot;
    public InneractiveAdViewUnitController unitController;

    public MA2FyberAdapterBanner(Activity activity, MA2BaseAdapter.MA2AdapterInfo info, AdEventCallback eventCallback) {
        super(activity, info, eventCallback);
    }

    //<editor-fold defaultstate="collapsed" desc="override">
    @Override
    public View getBannerView() {
        return bannerLayout;
    }

    @Override
    public String getCreativeID() {
        return creativeId;
    }

    @Override
    public final void loadWithCallback(LoadCallback cb) {
        // Paths that fail before initialization report false synchronously: a null info, a null or
        // empty appid, or any exception from the lookup or the String cast, such as a non-string
        // value. Otherwise the result is left to the init listener.
        if (adapterInfo.info != null) {
            try {
                String appID = (String) adapterInfo.info.get("appid");
                if (appID == null || appID.isEmpty()) {
                    cb.onResult(false);
                } else {
                    InneractiveAdManager.initialize(activityRef.get(), appID, new BannerInitListener(this, cb));
                }
            } catch (Exception e) {
                cb.onResult(false);
            }
        } else {
            cb.onResult(false);
        }
    }

    @Override
    public final void startLoad() {
        // A missing id fails the load through the event callback, not through a LoadCallback, and
        // no spot is created.
        if (adapterInfo.id == null || adapterInfo.id.isEmpty()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("code", -9999);
                obj.put("msg", "id is null");
            } catch (Exception e) {
            }
            // The failure string is a JSON object holding code -9999 and msg "id is null"; the
            // empty catch only covers JSONObject.put.
            callback.onLoadFailed(this, obj.toString());
            return;
        }
        //创建广告位
        adSpot = InneractiveAdSpotManager.get().createSpot();
        //创建banner的unitController
        unitController = new InneractiveAdViewUnitController();

        //设置unitController到spot广告位上
        adSpot.addUnitController(unitController);
        //创建请求
        InneractiveAdRequest request = new InneractiveAdRequest(adapterInfo.id);
        //设置事件监听器
        unitController.setEventsListener(new InneractiveAdViewEventsListenerWithImpressionData() {
            @Override
            public void onAdImpression(InneractiveAdSpot inneractiveAdSpot, ImpressionData impressionData) {
                // The impression only records the creative ID; nothing is forwarded to the
                // callback for it.
                if (impressionData != null)
                    creativeId = impressionData.getCreativeId();
            }

            @Override
            public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                callback.onAdClicked(MA2FyberAdapterBanner.this);
            }

            @Override
            public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {

            }

            @Override
            public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {

            }

            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                // A null display error still produces a message: "show banner failed:unknown
                // error".
                String msg = adDisplayError != null ? adDisplayError.getMessage() : "unknown error";
                callback.onShowFailed(MA2FyberAdapterBanner.this, "show banner failed:" + msg);
            }

            @Override
            public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {

            }

            @Override
            public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {

            }

            @Override
            public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {

            }

            @Override
            public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {

            }
        });
        //设置请求的监听器
        adSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                //请求成功
                if (activityRef.get() != null) {
                    // The activity serves as the layout's Context, and bindView fills the layout
                    // before onLoaded fires, so a caller reacting to onLoaded gets a non-null
                    // view.
                    bannerLayout = new RelativeLayout((Context) activityRef.get());
                    //绑定banner到上面创建的Layout上
                    unitController.bindView(bannerLayout);
                    callback.onLoaded(MA2FyberAdapterBanner.this);
                } else {
                    // If the activity is gone, no layout can show the banner: the load fails with
                    // code -9999, as a missing id does.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("code", -9999);
                        obj.put("msg", "activity is null");
                    } catch (Exception e) {
                    }
                    callback.onLoadFailed(MA2FyberAdapterBanner.this, obj.toString());
                }
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                //请求失败
                JSONObject obj = new JSONObject();
                try {
                    // The code is the error enum's ordinal, so the first declared constant gives
                    // 0; no msg is added. A null error code throws inside the try and is caught,
                    // which sends "{}".
                    obj.put("code", inneractiveErrorCode.ordinal());
                } catch (Exception e) {

                }
                callback.onLoadFailed(MA2FyberAdapterBanner.this, obj.toString());
            }
        });

        //发起请求
        adSpot.requestAd(request);
    }
    //</editor-fold>


}
