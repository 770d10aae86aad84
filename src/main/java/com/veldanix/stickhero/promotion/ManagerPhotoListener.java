/*
 * Finishes the manager's pipeline: on success it records the image path and sets loaded, which
 * show requires, then tells the listener the promotion is ready; on failure it reports no
 * promotion. Either way it drops the downloader reference.
 */
package com.veldanix.stickhero.promotion;

import android.util.Log;

final class ManagerPhotoListener implements PhotoListener {
	final PromotionManager manager;

	ManagerPhotoListener(PromotionManager manager) {
		this.manager = manager;
	}

	public final void onPhotoFailed() {
		Log.d("Promotion", "onPhotoLoaded");
		if (this.manager.listener != null) {
			this.manager.listener.onPromotionUnavailable();
		}
		this.manager.downloader = null;
	}

	public final void onPhotoLoaded(String imagePath) {
		Log.d("Promotion", "onPhotoLoaded - " + imagePath);
		this.manager.loaded = true;
		this.manager.imagePath = imagePath;
		if (this.manager.listener != null) {
			this.manager.listener.onPromotionReady(this.manager);
		}
		this.manager.downloader = null;
	}
}
