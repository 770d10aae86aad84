/*
 * Runs on the loader's single worker thread: it downloads the campaign XML, parses it, merges each
 * item with stored preferences and then reports to the loader's listener. A null download, a null
 * parse or a collected activity each end in onCampaignFailed, so those paths give the listener one
 * outcome.
 */
package com.veldanix.stickhero.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

final class CampaignFetchTask implements Runnable {
	final CampaignLoader loader;

	CampaignFetchTask(CampaignLoader loader) {
		this.loader = loader;
	}

	public final void run() {
		String xml = CampaignLoader.downloadText(this.loader.url);
		if (xml != null) {
			Campaign campaign = new CampaignParser(xml).parse();
			if (campaign != null) {
				Activity activity = this.loader.activity.get();
				if (activity == null) {
					// the screen is gone: there is nowhere to store or show the campaign
					this.loader.listener.onCampaignFailed();
					return;
				}
				SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName() + ".promotion", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				Iterator<CampaignItem> items = campaign.campaigns.iterator();
				while (items.hasNext()) {
					CampaignItem item = items.next();
					// Restores the display count stored under name-id-displayCount, defaulting to
					// 0 for a new item; PromotionManager.show is what increments and writes it.
					item.setDisplayCount(preferences.getInt(campaign.name + "-" + item.getId() + "-displayCount", 0));
					
					editor.putString(campaign.name + "-" + item.getId() + "-id", item.getId());
					editor.putString(campaign.name + "-" + item.getId() + "-package", item.getPackageName());
					editor.putInt(campaign.name + "-" + item.getId() + "-displayLimit", item.getDisplayLimit());
				}
				// commit writes synchronously, so id, package and limit are stored before the
				// listener runs on this worker thread.
				editor.commit();
				this.loader.listener.onCampaignLoaded(campaign);
				return;
			} else {
				this.loader.listener.onCampaignFailed();
				return;
			}
		}
		this.loader.listener.onCampaignFailed();
	}
}
