package com.veldanix.stickhero.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

final class CampaignFetchTask implements Runnable {
	final CampaignLoader loader;

	CampaignFetchTask(CampaignLoader paramCampaignLoader) {
		this.loader = paramCampaignLoader;
	}

	public final void run() {
		CampaignLoader localCampaignLoader = this.loader;
		String str = CampaignLoader.downloadText(this.loader.url);
		if (str != null) {
			CampaignParser localCampaignParser = new CampaignParser(str);
			Campaign localCampaign = localCampaignParser.parse();
			if (localCampaign != null) {
				Activity localActivity = (Activity) this.loader.activity.get();
				if (localActivity == null) {
					// the screen is gone: there is nowhere to store or show the campaign
					this.loader.listener.onCampaignFailed();
					return;
				}
				SharedPreferences localSharedPreferences = localActivity.getSharedPreferences(localActivity.getPackageName() + ".promotion", Context.MODE_PRIVATE);
				SharedPreferences.Editor localEditor = localSharedPreferences.edit();
				Iterator localIterator = localCampaign.campaigns.iterator();
				while (localIterator.hasNext()) {
					CampaignItem localCampaignItem = (CampaignItem) localIterator.next();
					localCampaignItem.setDisplayCount(localSharedPreferences.getInt(localCampaign.name + "-" + localCampaignItem.getId() + "-displayCount", 0));
					
					localEditor.putString(localCampaign.name + "-" + localCampaignItem.getId() + "-id", localCampaignItem.getId());
					localEditor.putString(localCampaign.name + "-" + localCampaignItem.getId() + "-package", localCampaignItem.getPackageName());
					localEditor.putInt(localCampaign.name + "-" + localCampaignItem.getId() + "-displayLimit", localCampaignItem.getDisplayLimit());
				}
				localEditor.commit();
				this.loader.listener.onCampaignLoaded(localCampaign);
				return;
			} else {
				this.loader.listener.onCampaignFailed();
				return;
			}
		}
		this.loader.listener.onCampaignFailed();
	}
}
