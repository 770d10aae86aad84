/*
 * Runs on the downloader's worker thread: it downloads the image to its cache file and reports
 * that file's absolute path, or calls onPhotoFailed when downloadImage returns false.
 */
package com.veldanix.stickhero.promotion;

import java.io.File;

final class ImageDownloadTask implements Runnable {
	final ImageDownloader downloader;

	ImageDownloadTask(ImageDownloader downloader) {
		this.downloader = downloader;
	}

	public final void run() {
		if (this.downloader.downloadImage(this.downloader.url)) {
			// Recomputes the path downloadImage wrote to, which works because getImageFile depends
			// only on the URL.
			File file = PromotionUtils.getImageFile(this.downloader.activity.get(), this.downloader.url);
			this.downloader.listener.onPhotoLoaded(file.getAbsolutePath());
			return;
		}
		this.downloader.listener.onPhotoFailed();
	}
}
