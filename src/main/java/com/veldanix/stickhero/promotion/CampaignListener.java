/*
 * Receives the outcome of a campaign fetch, called on the worker thread.
 */
package com.veldanix.stickhero.promotion;

public interface CampaignListener {

	void onCampaignLoaded(Campaign campaign);
	
	void onCampaignFailed();
}
