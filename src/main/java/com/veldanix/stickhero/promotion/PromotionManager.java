package com.veldanix.stickhero.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.veldanix.stickhero.R;

public final class PromotionManager {
	Activity activity;
	PromotionListener listener;
	String imagePath;
	boolean loaded;
	Campaign campaign;
	CampaignItem promotion;
	CampaignLoader loader;
	ImageDownloader downloader;

	public PromotionManager(Activity paramActivity) {
		this.activity = paramActivity;
		this.listener = null;
		this.loaded = false;
		this.promotion = null;
		this.loader = null;
		this.downloader = null;
		this.imagePath = null;
	}

	public final void setListener(PromotionListener paramPromotionListener) {
		this.listener = paramPromotionListener;
	}
	
	public final void loadCampaign(String paramString) {
		this.loader = new CampaignLoader(this.activity, paramString, new ManagerCampaignListener(this));
		CampaignLoader reference = this.loader;
		reference.executor.submit(new CampaignFetchTask(reference));
		// the submitted task still runs; the thread ends after it
		reference.executor.shutdown();
	}
	
	public final boolean hasPromotion() {
		return this.promotion != null;
	}
	
	public final void show() {
		if ((this.loaded) && (this.promotion != null)) {
			Campaign localCampaign = this.campaign;
			Activity localActivity = this.activity;
			CampaignItem localCampaignItem = this.promotion;
			SharedPreferences localSharedPreferences = localActivity.getSharedPreferences(localActivity.getPackageName() + ".promotion", Context.MODE_PRIVATE);
			localCampaignItem.setDisplayCount(1 + localCampaignItem.getDisplayCount());
			SharedPreferences.Editor localEditor = localSharedPreferences.edit();
			localEditor.putInt(localCampaign.name + "-" + localCampaignItem.getId() + "-displayCount", localCampaignItem.getDisplayCount());
			localEditor.commit();
			Intent localIntent = new Intent(this.activity.getApplicationContext(), PromotionActivity.class);
			localIntent.putExtra("com.veldanix.EXTRA_TMP_IMAGE_PATH", this.imagePath);
			localIntent.putExtra("com.veldanix.EXTRA_PACKAGE_NAME", this.promotion.getPackageName());
			this.activity.startActivity(localIntent);
			this.activity.overridePendingTransition(R.anim.fade_in, 0);
		}
	}

}
