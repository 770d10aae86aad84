/*
 * Loads and shows Unity Ads interstitials, using placementId as the readiness flag.
 * loadWithCallback starts the SDK with the "appid" from adapterInfo.info, and an
 * InterstitialInitListener gets the outcome. startLoad clears placementId, asks UnityAds to load
 * adapterInfo.id, and stores the id passed back on success. show plays the stored placement and
 * clears placementId when playback ends or fails, so one successful load supports one show.
 */
package com.calratec.sdk.ma2.adapters.unity;

import mediation.AdEventCallback;

import listener.InterstitialInitListener;

import android.app.Activity;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter.LoadCallback;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 插屏广告全流程pid管理：
 * init->load->show->close
 * id初始化：
 * load
 * id销毁:
 * show完成或失败 或 load再次调用
 */

public final class MA2UnityAdapterInterstitial extends MA2BaseAdapter
{
	/**
	 * A non-null value means a loaded ad is waiting. It is cleared at the start of startLoad, on
	 * load failure and at the end of a show, and isReady then returns false.
	 */
	public String placementId = null;

	public MA2UnityAdapterInterstitial(Activity activity, MA2AdapterInfo adapterInfo, AdEventCallback callback)
	{
		super(activity, adapterInfo, callback);
	}

	@Override
	public final void loadWithCallback(LoadCallback loadCallback)
	{
		// Reports false through loadCallback for a missing map, a null or empty "appid", or an
		// exception from the cast or initialize. Otherwise InterstitialInitListener gets the
		// result.
		HashMap info = adapterInfo.info;
		if (info == null)
		{
			loadCallback.onResult(false);
			return;
		}

		try
		{
			String appid = (String) info.get("appid");
			if (appid == null || appid.isEmpty())
			{
				loadCallback.onResult(false);
				return;
			}

			UnityAds.initialize(activityRef.get(), appid, new InterstitialInitListener(this, loadCallback));
		}
		catch (Exception e)
		{
			loadCallback.onResult(false);
		}
	}

	@Override
	public boolean isReady()
	{
		return placementId != null;
	}

	@Override
	public void show()
	{
		// 顺手安全检查
		if (placementId != null)
		{
			UnityAds.show(activityRef.get(), placementId, new IUnityAdsShowListener()
			{
				@Override
				public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1)
				{
					// Clearing before reporting makes isReady false at once, so a retry needs a
					// new load.
					placementId = null;
					String errorMsg = s1;
					if (errorMsg == null)
					{
						errorMsg = "unknown error";
					}

					callback.onAdShowFailed(MA2UnityAdapterInterstitial.this, "show interstitial failed:" + errorMsg);
				}

				@Override
				public void onUnityAdsShowStart(String s)
				{
					callback.onAdShowStart(MA2UnityAdapterInterstitial.this);
				}

				@Override
				public void onUnityAdsShowClick(String s)
				{
					callback.onAdClicked(MA2UnityAdapterInterstitial.this);
				}

				@Override
				public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState)
				{
					// The completion state is not checked, so a skipped play and a completed play
					// both end with onAdShowComplete.
					placementId = null;
					callback.onAdShowComplete(MA2UnityAdapterInterstitial.this);
				}
			});
		}
		else
		{
			// Reached when show is called again after the ad from one load has already been shown.
			callback.onAdShowFailed(this, "show failed, null placementID");
		}
	}

	@Override
	public final void startLoad()
	{
		// 检查posid是否存在
		if (adapterInfo.id == null || adapterInfo.id.isEmpty())
		{
			JSONObject info = new JSONObject();
			try
			{
				info.put("code", -9999);
				info.put("msg", "id is null");
			}
			catch (Exception ignored)
			{}
			callback.onAdLoadFailed(this, info.toString());
			return;
		}

		// Clearing before the request keeps isReady false while the load runs and drops any
		// earlier ad that was never shown.
		placementId = null;
		UnityAds.load(adapterInfo.id, new IUnityAdsLoadListener()
		{
			@Override
			public void onUnityAdsAdLoaded(String s)
			{
				placementId = s;
				callback.onAdLoaded(MA2UnityAdapterInterstitial.this);
			}

			@Override
			public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1)
			{
				clearPlacementId(MA2UnityAdapterInterstitial.this);

				JSONObject info = new JSONObject();
				try
				{
					// The code is the ordinal of the load error in its enum. The msg key is left
					// out when Unity gives no message.
					info.put("code", unityAdsLoadError.ordinal());
					if (s1 != null)
					{
						info.put("msg", s1);
					}
				}
				catch (Exception e)
				{ }
				getListener(MA2UnityAdapterInterstitial.this).onAdLoadFailed(MA2UnityAdapterInterstitial.this, info.toString());
			}
		});
	}

	@Override
	public String getCreativeID()
	{
		return null;
	}

	/**
	 * Static helpers used by the load listener; each does the same as reading or writing the field
	 * directly.
	 */
	public static void clearPlacementId(MA2UnityAdapterInterstitial adapter)
	{
		adapter.placementId = null;
	}

	public static AdEventCallback getListener(MA2UnityAdapterInterstitial adapter)
	{
		return adapter.callback;
	}
}
