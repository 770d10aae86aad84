package com.veldanix.stickhero.promotion;

public final class CampaignItem {
	
	final Campaign campaign;
	private int displayLimit;
	private int displayCount;
	private String packageName;
	private String image;
	private String id;
	
	public CampaignItem(Campaign paramCampaign) {
		this.campaign = paramCampaign;
	}
	
	public final String getId() {
		return this.id;
	}

	public final void setDisplayLimit(int paramInt) {
		this.displayLimit = paramInt;
	}
	
	public final void setId(String paramString) {
		this.id = paramString;
	}
	
	public final String getPackageName() {
		return this.packageName;
	}
	
	public final void setDisplayCount(int paramInt) {
		this.displayCount = paramInt;
	}
	
	public final void setPackageName(String paramString) {
		this.packageName = paramString;
	}
	
	public final String getImage() {
		return this.image;
	}
	
	public final void setImage(String paramString) {
		this.image = paramString;
	}

	public final int getDisplayLimit() {
		return this.displayLimit;
	}

	public final int getDisplayCount() {
		return this.displayCount;
	}
}
