/*
 * Connects the campaign fetch to PromotionManager: it stores the campaign, picks the item to
 * promote and starts its image download, or tells the manager's listener no promotion is
 * available. Both callbacks run on the fetch worker thread and clear manager.loader.
 */
package com.veldanix.stickhero.promotion;

import android.util.Log;

import java.util.Iterator;

final class ManagerCampaignListener implements CampaignListener {
	final PromotionManager manager;

	ManagerCampaignListener(PromotionManager manager) {
		this.manager = manager;
	}

	public final void onCampaignFailed() {
		Log.d("Promotion", "onCampaignFailedToLoad");
		if (this.manager.listener != null) {
			this.manager.listener.onPromotionUnavailable();
		}
		this.manager.loader = null;
	}

	public final void onCampaignLoaded(Campaign campaign) {
		Log.d("Promotion", "onCampaignLoaded");
		this.manager.campaign = campaign;
		// Pick the first item still under its display limit whose app is not installed yet
		Iterator<CampaignItem> items = campaign.campaigns.iterator();
		while (items.hasNext()) {
			CampaignItem item = items.next();
			// Example: displayLimit 3 with displayCount 3 skips the item; displayCount 2 with its
			// package not installed selects it.
			if ((item.getDisplayCount() < item.getDisplayLimit()) && (!PromotionUtils.isPackageInstalled(this.manager.activity, item.getPackageName()))) {
				this.manager.promotion = item;
				break;
			}
		}
		if (this.manager.promotion != null) {
			ImageDownloader downloader = new ImageDownloader(this.manager.activity, this.manager.promotion.getImage(), new ManagerPhotoListener(this.manager));
			this.manager.downloader = downloader;
			downloader.executor.submit(new ImageDownloadTask(downloader));
			// shutdown lets the submitted download finish, after which the thread ends.
			downloader.executor.shutdown();
		} else {
			if (this.manager.listener != null) {
				this.manager.listener.onPromotionUnavailable();
			}
		}
		this.manager.loader = null;
	}
}
