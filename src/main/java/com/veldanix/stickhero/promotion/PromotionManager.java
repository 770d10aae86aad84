/*
 * Entry point for the promotion flow: loadCampaign starts a background fetch whose listener picks
 * an item and downloads its image, and ManagerPhotoListener then marks the manager loaded. show
 * opens PromotionActivity only when an item is chosen and loaded, and counts each display in the
 * same preferences the fetch reads. Listener callbacks and these field updates happen on worker
 * threads.
 */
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
	/**
	 * Set only by ManagerPhotoListener after a successful image download; show checks it.
	 */
	boolean loaded;
	Campaign campaign;
	CampaignItem promotion;
	CampaignLoader loader;
	ImageDownloader downloader;

	public PromotionManager(Activity activity) {
		this.activity = activity;
		this.listener = null;
		this.loaded = false;
		this.promotion = null;
		this.loader = null;
		this.downloader = null;
		this.imagePath = null;
	}

	public final void setListener(PromotionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Each call creates a new loader and thread; the outcome goes to the listener present when it
	 * arrives, so one set afterwards misses it.
	 */
	public final void loadCampaign(String url) {
		CampaignLoader loader = new CampaignLoader(this.activity, url, new ManagerCampaignListener(this));
		this.loader = loader;
		loader.executor.submit(new CampaignFetchTask(loader));
		// the submitted task still runs; the thread ends after it
		loader.executor.shutdown();
	}
	
	/**
	 * True once an item is chosen, even before its image has downloaded, so it does not mean show
	 * will open anything.
	 */
	public final boolean hasPromotion() {
		return this.promotion != null;
	}
	
	public final void show() {
		if ((this.loaded) && (this.promotion != null)) {
			SharedPreferences preferences = this.activity.getSharedPreferences(this.activity.getPackageName() + ".promotion", Context.MODE_PRIVATE);
			// Example: a stored count of 2 becomes 3 and is saved under name-id-displayCount; with
			// displayLimit 3 the next fetch skips this item.
			this.promotion.setDisplayCount(1 + this.promotion.getDisplayCount());
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(this.campaign.name + "-" + this.promotion.getId() + "-displayCount", this.promotion.getDisplayCount());
			editor.commit();
			Intent intent = new Intent(this.activity.getApplicationContext(), PromotionActivity.class);
			intent.putExtra("com.veldanix.EXTRA_TMP_IMAGE_PATH", this.imagePath);
			intent.putExtra("com.veldanix.EXTRA_PACKAGE_NAME", this.promotion.getPackageName());
			this.activity.startActivity(intent);
			// Sets the enter transition for the activity just started.
			this.activity.overridePendingTransition(R.anim.fade_in, 0);
		}
	}

}
