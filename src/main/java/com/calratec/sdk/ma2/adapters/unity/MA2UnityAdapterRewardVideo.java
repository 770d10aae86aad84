/*
 * Loads and shows Unity Ads rewarded videos. A non-null placementId marks an ad as ready to show.
 * startLoad clears the flag and requests adapterInfo.id from UnityAds, then stores the id passed
 * back on success. loadWithCallback starts the SDK with the "appid" from adapterInfo.info, and a
 * RewardVideoInitListener gets the result. show plays the stored placement and clears the flag
 * when it ends or fails, and it grants the reward only for a fully watched video. The load, show
 * and reward events all go to one AdEventCallback.
 */
package com.calratec.sdk.ma2.adapters.unity;

import mediation.AdEventCallback;

import listener.RewardVideoInitListener;

import android.app.Activity;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter.LoadCallback;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 激励视频广告全流程pid管理：
 * init->load->show->close
 * id初始化：
 * load
 * id销毁:
 * show完成或失败 或 load再次调用
 */

public final class MA2UnityAdapterRewardVideo extends MA2BaseAdapter {
    /**
     * Set by a successful load and cleared by startLoad, load failure, show failure and show
     * completion. isReady is true exactly while this is non-null.
     */
    public String placementId = null;

    public MA2UnityAdapterRewardVideo(Activity activity, MA2AdapterInfo adapterInfo, AdEventCallback callback) {
        super(activity, adapterInfo, callback);
    }

    @Override

    public final void startLoad() {
        // 检查posid是否存在
        if (adapterInfo.id == null || adapterInfo.id.isEmpty()) {
            JSONObject info = new JSONObject();
            try {
                info.put("code", -9999);
                info.put("msg", "id is null");
            } catch (Exception ignored) {
            }
            callback.onAdLoadFailed(this, info.toString());
            return;
        }

        // Cleared before the request so isReady stays false while the load runs, and so an earlier
        // unshown ad is dropped.
        placementId = null;
        UnityAds.load(adapterInfo.id, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {
                placementId = s;
                callback.onAdLoaded(MA2UnityAdapterRewardVideo.this);
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                // Clearing here as well means a load that was started again and then failed leaves
                // no stale ad marked ready.
                clearPlacementId(MA2UnityAdapterRewardVideo.this);
                JSONObject info = new JSONObject();
                try {
                    // The code is the ordinal of the load error in its enum, for example 0 for its
                    // first constant. msg is added only when Unity sends a message.
                    info.put("code", unityAdsLoadError.ordinal());
                    if (s1 != null) {
                        info.put("msg", s1);
                    }
                } catch (Exception e) {
                }
                getAdapterListener(MA2UnityAdapterRewardVideo.this).onAdLoadFailed(MA2UnityAdapterRewardVideo.this, info.toString());
            }
        });
    }

    @Override
    public final void loadWithCallback(LoadCallback loadCallback) {
        // Gives false through loadCallback when the map is missing, "appid" is null or empty, or
        // the cast or initialize throws. Otherwise the RewardVideoInitListener reports the result.
        HashMap info = adapterInfo.info;
        if (info == null) {
            loadCallback.onResult(false);
            return;
        }

        try {
            String appid = (String) info.get("appid");
            if (appid == null || appid.isEmpty()) {
                loadCallback.onResult(false);
                return;
            }

            UnityAds.initialize(activityRef.get(), appid, new RewardVideoInitListener(this, loadCallback));
        } catch (Exception e) {
            loadCallback.onResult(false);
        }
    }

    @Override
    public boolean isReady() {
        return placementId != null;
    }


    @Override
    public void show() {
        // 顺手安全检查
        if (placementId != null) {
            UnityAds.show(activityRef.get(), placementId, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                    // Clearing first makes a second show call fail at once unless a new load
                    // succeeds.
                    placementId = null;
                    String errorMsg = s1;
                    if (errorMsg == null) errorMsg = "unknown error";
                    // A null Unity message becomes "unknown error", so the text always ends in a
                    // readable reason.
                    callback.onAdShowFailed(MA2UnityAdapterRewardVideo.this, "show rewardvideo failed:" + errorMsg);
                }

                @Override
                public void onUnityAdsShowStart(String s) {
                    callback.onAdShowStart(MA2UnityAdapterRewardVideo.this);
                }

                @Override
                public void onUnityAdsShowClick(String s) {
                    callback.onAdClicked(MA2UnityAdapterRewardVideo.this);
                }

                @Override
                public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                    // Cleared before the callbacks run, so a new load started from them is not
                    // wiped out afterwards.
                    clearPlacementId(MA2UnityAdapterRewardVideo.this);
                    // A skipped or otherwise unfinished video still ends the show, but onRewarded
                    // fires only for COMPLETED, and it fires before onAdShowComplete.
                    if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                        getRewardListener(MA2UnityAdapterRewardVideo.this).onRewarded();
                    }
                    getShowListener(MA2UnityAdapterRewardVideo.this).onAdShowComplete(MA2UnityAdapterRewardVideo.this);
                }
            });
        } else {
            // Reached when no load has succeeded since the last clear, such as a second show after
            // one load.
            callback.onAdShowFailed(this, "show failed, null placementID");
        }
    }

    @Override
    public String getCreativeID() {
        return null;
    }

    public static void clearPlacementId(MA2UnityAdapterRewardVideo adapter) {
        adapter.placementId = null;
    }

    /**
     * These three getters all return the same callback, so load, reward and show events reach one
     * AdEventCallback.
     */
    public static AdEventCallback getAdapterListener(MA2UnityAdapterRewardVideo adapter) {
        return adapter.callback;
    }

    public static AdEventCallback getRewardListener(MA2UnityAdapterRewardVideo adapter) {
        return adapter.callback;
    }

    public static AdEventCallback getShowListener(MA2UnityAdapterRewardVideo adapter) {
        return adapter.callback;
    }
}
