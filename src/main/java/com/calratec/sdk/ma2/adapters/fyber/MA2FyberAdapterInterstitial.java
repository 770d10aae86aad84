/*
 * Wraps the Inneractive ad SDK as a fullscreen interstitial adapter for the mediation layer.
 * loadWithCallback reads "appid" from adapterInfo.info and either reports false at once or starts
 * SDK initialization through an InterstitialInitListener. startLoad builds a fullscreen unit
 * controller with a video content controller and an events listener. It then destroys any earlier
 * spot, creates a new spot holding the controller, and requests adapterInfo.id. isReady and show
 * both read the current spot. show plays the ad through the spot's selected unit controller. Load
 * results, impressions, clicks, dismissals and show failures all go to the event callback.
 */
package com.calratec.sdk.ma2.adapters.fyber;

import mediation.AdEventCallback;

import fyberinit.InterstitialInitListener;

import android.app.Activity;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter.LoadCallback;
import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

import org.json.JSONObject;

public final class MA2FyberAdapterInterstitial extends MA2BaseAdapter {

    public static final int defaultValue = 0;
    /**
     * Filled by the impression callback when it carries ImpressionData; it is null before that.
     */
    public String creativeId;
    public InneractiveAdSpot adSpot;
    /**
     * Rebuilt on every startLoad, together with its content controller and events listener.
     */
    public InneractiveFullscreenUnitController fullscreenUnit;

    public MA2FyberAdapterInterstitial(Activity activity, MA2BaseAdapter.MA2AdapterInfo info, AdEventCallback eventCallback) {
        super(activity, info, eventCallback);
    }

    //<editor-fold defaultstate="collapsed" desc="override">
    @Override
    public String getCreativeID() {
        return creativeId;
    }

    @Override
    public final void startLoad() {
        // A null or empty id fails at once with the JSON {code -9999, msg "id is null"} and leaves
        // any earlier spot in place.
        if (adapterInfo.id == null || adapterInfo.id.isEmpty()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("code", -9999);
                obj.put("msg", "id is null");
            } catch (Exception e) {
            }
            callback.onLoadFailed(this, obj.toString());
            return;
        }

        //创建spot，获取到unitController，并设置到spot中

        //实例化视频ContentController,用于显示视频广告
        InneractiveFullscreenVideoContentController videoContentController = new InneractiveFullscreenVideoContentController();
        //创建插屏广告的unitController
        fullscreenUnit = new InneractiveFullscreenUnitController();
        //将ContentController添加到unitController中
        fullscreenUnit.addContentController(videoContentController);
        //设置事件监听器
        fullscreenUnit.setEventsListener(new InneractiveFullscreenAdEventsListenerWithImpressionData() {

            @Override
            public void onAdImpression(InneractiveAdSpot inneractiveAdSpot, ImpressionData impressionData) {
                if (impressionData != null) {
                    // The creative ID is stored before onImpression fires, so a handler that calls
                    // getCreativeID during the callback already sees it.
                    creativeId = impressionData.getCreativeId();
                }
                callback.onImpression(MA2FyberAdapterInterstitial.this);
            }

            @Override
            public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                callback.onAdClicked(MA2FyberAdapterInterstitial.this);
            }

            @Override
            public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {

            }

            @Override
            public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {

            }

            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                // A null display error still produces a message: "show interstitial failed:unknown
                // error".
                String msg = adDisplayError != null ? adDisplayError.getMessage() : "unknown error";
                callback.onShowFailed(MA2FyberAdapterInterstitial.this, "show interstitial failed:" + msg);
            }

            @Override
            public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
                callback.onDismissed(MA2FyberAdapterInterstitial.this);
            }

            @Override
            public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {

            }

        });
        // the spot of an earlier load is destroyed, with its controller, before it is replaced
        if (adSpot != null) {
            adSpot.destroy();
        }
        //创建广告位
        adSpot = InneractiveAdSpotManager.get().createSpot();
        //设置controller
        adSpot.addUnitController(fullscreenUnit);
        //设置请求的监听器
        adSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                //请求成功
                callback.onLoaded(MA2FyberAdapterInterstitial.this);
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                //请求失败
                JSONObject obj = new JSONObject();
                try {
                    // The code is the error enum's ordinal, with no msg. A null error code throws
                    // inside the try and is caught, so the string sent is "{}".
                    obj.put("code", inneractiveErrorCode.ordinal());
                } catch (Exception e) {

                }
                callback.onLoadFailed(MA2FyberAdapterInterstitial.this, obj.toString());
            }
        });

        //创建请求
        InneractiveAdRequest request = new InneractiveAdRequest(adapterInfo.id);
        //发起请求
        adSpot.requestAd(request);


    }

    @Override
    public boolean isReady() {
        // False before the first startLoad and while the current spot has no ad; after a new
        // startLoad it reflects only the new spot.
        if (adSpot != null) {
            return adSpot.isReady();
        }
        return false;
    }

    @Override
    public void show() {
        // A cleared activity gives the same "null spot" message as a missing spot, because both
        // share this branch.
        if (adSpot != null && activityRef.get() != null) {
            if (adSpot.isReady()) {
                // The controller comes from the spot, not from fullscreenUnit; the cast relies on
                // the spot holding only that fullscreen controller, added in startLoad.
                InneractiveFullscreenUnitController unitController = (InneractiveFullscreenUnitController) adSpot.getSelectedUnitController();
                unitController.show(activityRef.get());
            } else {
                callback.onShowFailed(this, "show failed, not ready");
            }
        } else {
            callback.onShowFailed(this, "show failed, null spot");
        }
    }

    @Override
    public final void loadWithCallback(LoadCallback cb) {
        if (adapterInfo.info != null) {
            try {
                // Null info, a null or empty appid, or any exception from the lookup or the String
                // cast reports false synchronously; otherwise the init listener is given this
                // adapter and cb and reports the result.
                String appID = (String) adapterInfo.info.get("appid");
                if (appID == null || appID.isEmpty()) {
                    cb.onResult(false);
                } else {
                    InneractiveAdManager.initialize(activityRef.get(), appID, new InterstitialInitListener(this, cb));
                }
            } catch (Exception e) {
                cb.onResult(false);
            }
        } else {
            cb.onResult(false);
        }
    }
    //</editor-fold>

}
