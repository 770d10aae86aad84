package com.veldanix.stickhero.promotion;

import android.util.Log;

import java.util.Iterator;

final class ManagerCampaignListener implements CampaignListener {
	final PromotionManager manager;

	ManagerCampaignListener(PromotionManager paramPromotionManager) {
		this.manager = paramPromotionManager;
	}

	public final void onCampaignFailed() {
		Log.d("Promotion", "onCampaignFailedToLoad");
		if (this.manager.listener != null) {
			this.manager.listener.onPromotionUnavailable();
		}
		this.manager.loader = null;
	}

	public final void onCampaignLoaded(Campaign paramCampaign) {
		Log.d("Promotion", "onCampaignLoaded");
		PromotionManager localPromotionManager = this.manager;
		localPromotionManager.campaign = paramCampaign;
		// Pick the first item still under its display limit whose app is not installed yet
		Iterator localIterator = paramCampaign.campaigns.iterator();
		while (localIterator.hasNext()) {
			CampaignItem localCampaignItem = (CampaignItem) localIterator.next();
			if ((localCampaignItem.getDisplayCount() < localCampaignItem.getDisplayLimit()) && (!PromotionUtils.isPackageInstalled(localPromotionManager.activity, localCampaignItem.getPackageName()))) {
				localPromotionManager.promotion = localCampaignItem;
				break;
			}
		}
		if (localPromotionManager.promotion != null) {
			localPromotionManager.downloader = new ImageDownloader(localPromotionManager.activity, localPromotionManager.promotion.getImage(), new ManagerPhotoListener(localPromotionManager));
			ImageDownloader localImageDownloader2 = localPromotionManager.downloader;
			localImageDownloader2.executor.submit(new ImageDownloadTask(localImageDownloader2));
			localImageDownloader2.executor.shutdown();
		} else {
			if (localPromotionManager.listener != null) {
				PromotionListener localPromotionListener = localPromotionManager.listener;
				localPromotionListener.onPromotionUnavailable();
			}
		}
		this.manager.loader = null;
	}
}
