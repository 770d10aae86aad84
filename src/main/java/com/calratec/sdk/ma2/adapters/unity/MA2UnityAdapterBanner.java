/*
 * Builds and loads one Unity Ads banner for the mediation layer. loadWithCallback first starts the
 * Unity Ads SDK with the "appid" taken from adapterInfo.info, and a BannerInitListener receives
 * the outcome. startLoad then creates a BannerView for adapterInfo.id, sized to the device, and
 * passes its load, click and failure events to the shared AdEventCallback. getBannerView returns
 * the view made by the latest startLoad.
 */
package com.calratec.sdk.ma2.adapters.unity;

import mediation.AdEventCallback;

import listener.BannerInitListener;

import android.app.Activity;
import android.view.View;

import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter.LoadCallback;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 横幅广告全流程pid管理：
 * init->load
 * id初始化：
 * load
 */
public final class MA2UnityAdapterBanner extends MA2BaseAdapter
{
	/**
	 * Replaced by each startLoad that gets past its checks, and null until the first one does, so
	 * getBannerView can return null.
	 */
	public BannerView bannerView;

	public MA2UnityAdapterBanner(Activity activity, MA2AdapterInfo adapterInfo, AdEventCallback callback)
	{
		super(activity, adapterInfo, callback);
	}

	@Override
	public final void loadWithCallback(LoadCallback loadCallback)
	{
		// Init fails through loadCallback with false when the map is absent or the "appid" entry
		// is null or empty. It also fails when an exception escapes, for example a
		// ClassCastException when the entry is not a String.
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

			// From here on, BannerInitListener gets this adapter and loadCallback and reports the
			// result.
			UnityAds.initialize(activityRef.get(), appid, new BannerInitListener(this, loadCallback));
		}
		catch (Exception e)
		{
			loadCallback.onResult(false);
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

		UnityBannerSize bannerSize;
		// The banner view needs a live activity: if activityRef yields none, the load fails with
		// code -9999, as a missing id does.
		Activity activity = activityRef.get();
		if (activity != null)
		{
			// The dynamic size comes from the application context, while the BannerView itself is
			// built with the activity.
			bannerSize = UnityBannerSize.getDynamicSize(activity.getApplicationContext());
		}
		else
		{
			JSONObject info = new JSONObject();
			try
			{
				info.put("code", -9999);
				info.put("msg", "activity is null");
			}
			catch (Exception ignored)
			{}
			callback.onAdLoadFailed(this, info.toString());
			return;
		}

		bannerView = new BannerView(activity, adapterInfo.id, bannerSize);
		bannerView.setListener(new BannerView.IListener()
		{
			@Override
			public void onBannerLoaded(BannerView bannerAdView)
			{
				callback.onAdLoaded(MA2UnityAdapterBanner.this);
			}

			@Override
			public void onBannerClick(BannerView bannerAdView)
			{
				callback.onAdClicked(MA2UnityAdapterBanner.this);
			}

			@Override
			public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo)
			{
				JSONObject info = new JSONObject();
				try
				{
					if (errorInfo != null)
					{
						// The code sent is the ordinal of errorCode in its enum, so the enum's
						// third constant gives 2. A null errorInfo gives code -1 instead.
						info.put("code", errorInfo.errorCode.ordinal());
						info.put("msg", errorInfo.errorMessage);
					}
					else
					{
						info.put("code", -1);
						info.put("msg", "unknown, null errorInfo");
					}

				}
				catch (Exception e)
				{
				}
				callback.onAdLoadFailed(MA2UnityAdapterBanner.this, info.toString());
			}

			// Leaving the app is not passed on to the callback.
			@Override
			public void onBannerLeftApplication(BannerView bannerAdView)
			{
			}
		});

		bannerView.load();
	}

	@Override
	public View getBannerView()
	{
		return bannerView;
	}

	@Override
	public String getCreativeID()
	{
		return null;
	}
}
