/*
 * One promoted app: the parser fills id, image, package and displayLimit from XML, the fetch task
 * restores displayCount from preferences, and ManagerCampaignListener chooses the item only while
 * displayCount is below displayLimit.
 */
package com.veldanix.stickhero.promotion;

public final class CampaignItem {
	
	final Campaign campaign;
	/**
	 * Comes from the repeat element; it stays 0 when absent, and since a count of 0 is not below
	 * 0, such an item is never chosen.
	 */
	private int displayLimit;
	private int displayCount;
	private String packageName;
	private String image;
	private String id;
	
	public CampaignItem(Campaign campaign) {
		this.campaign = campaign;
	}
	
	public final String getId() {
		return this.id;
	}

	public final void setDisplayLimit(int displayLimit) {
		this.displayLimit = displayLimit;
	}
	
	public final void setId(String id) {
		this.id = id;
	}
	
	public final String getPackageName() {
		return this.packageName;
	}
	
	public final void setDisplayCount(int displayCount) {
		this.displayCount = displayCount;
	}
	
	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public final String getImage() {
		return this.image;
	}
	
	public final void setImage(String image) {
		this.image = image;
	}

	public final int getDisplayLimit() {
		return this.displayLimit;
	}

	public final int getDisplayCount() {
		return this.displayCount;
	}
}
