/*
 * Holds the state for one banner download: a weak activity reference, the image URL, the listener
 * and a one-thread executor that runs ImageDownloadTask. downloadImage streams the URL's body into
 * the file chosen by PromotionUtils.getImageFile.
 */
package com.veldanix.stickhero.promotion;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageDownloader {
	
	WeakReference<Activity> activity;
	String url;
	PhotoListener listener;
	ExecutorService executor;
	
	public ImageDownloader(Activity activity, String url, PhotoListener listener) {
		this.activity = new WeakReference<>(activity);
		this.url = url;
		this.listener = listener;
		this.executor = Executors.newFixedThreadPool(1);
	}
	
	/**
	 * Returns true only after the whole body is copied; connection, timeout or write errors are
	 * logged and give false.
	 */
	final boolean downloadImage(String url) {
		try {
			File file = PromotionUtils.getImageFile(this.activity.get(), url);
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read timeouts of 30 seconds each end a stalled request instead of
			// holding the worker thread indefinitely.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
			try (InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file)) {
				PromotionUtils.copyStream(in, out);
			} finally {
				// Runs after try-with-resources has closed both streams, on success and failure
				// alike.
				connection.disconnect();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
