package com.veldanix.stickhero.promotion;

import android.app.Activity;
import android.content.Context;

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
	
	WeakReference activity;
	String url;
	PhotoListener listener;
	ExecutorService executor;
	
	public ImageDownloader(Activity paramActivity, String paramString, PhotoListener paramPhotoListener) {
		this.activity = new WeakReference(paramActivity);
		this.url = paramString;
		this.listener = paramPhotoListener;
		this.executor = Executors.newFixedThreadPool(1);
	}
	
	final boolean downloadImage(String paramString) {
		try {
			File localFile = PromotionUtils.getImageFile((Context) this.activity.get(), paramString);
			URL localURL = new URL(paramString);
			HttpURLConnection localHttpURLConnection = (HttpURLConnection) localURL.openConnection();
			localHttpURLConnection.setConnectTimeout(30000);
			localHttpURLConnection.setReadTimeout(30000);
			localHttpURLConnection.setInstanceFollowRedirects(true);
			try (InputStream localInputStream = localHttpURLConnection.getInputStream();
					OutputStream localOutputStream = new FileOutputStream(localFile)) {
				PromotionUtils.copyStream(localInputStream, localOutputStream);
			} finally {
				localHttpURLConnection.disconnect();
			}
			return true;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return false;
	}
}
