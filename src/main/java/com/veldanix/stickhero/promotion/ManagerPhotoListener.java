package com.veldanix.stickhero.promotion;

import android.util.Log;

final class ManagerPhotoListener implements PhotoListener {
	final PromotionManager manager;

	ManagerPhotoListener(PromotionManager paramPromotionManager) {
		this.manager = paramPromotionManager;
	}

	public final void onPhotoFailed() {
		Log.d("Promotion", "onPhotoLoaded");
		if (this.manager.listener != null) {
			this.manager.listener.onPromotionUnavailable();
		}
		this.manager.downloader = null;
	}

	public final void onPhotoLoaded(String paramString) {
		Log.d("Promotion", "onPhotoLoaded - " + paramString);
		PromotionManager localPromotionManager = this.manager;
		localPromotionManager.loaded = true;
		localPromotionManager.imagePath = paramString;
		if (localPromotionManager.listener != null) {
			localPromotionManager.listener.onPromotionReady(localPromotionManager);
		}
		this.manager.downloader = null;
	}
}
