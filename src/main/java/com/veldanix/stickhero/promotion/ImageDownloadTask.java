package com.veldanix.stickhero.promotion;

import android.content.Context;

import java.io.File;

final class ImageDownloadTask implements Runnable {
	final ImageDownloader downloader;

	ImageDownloadTask(ImageDownloader paramImageDownloader) {
		this.downloader = paramImageDownloader;
	}

	public final void run() {
		if (this.downloader.downloadImage(this.downloader.url)) {
			File localFile = PromotionUtils.getImageFile((Context) this.downloader.activity.get(), this.downloader.url);
			this.downloader.listener.onPhotoLoaded(localFile.getAbsolutePath());
			return;
		}
		this.downloader.listener.onPhotoFailed();
	}
}
