/*
 * Holds what CampaignFetchTask reads: a weak reference to the activity, so a pending fetch does
 * not keep a closed screen alive, the campaign URL, the listener, and a one-thread executor the
 * caller submits the task to. downloadText performs a blocking HTTP GET and therefore runs on that
 * worker thread rather than the UI thread.
 */
package com.veldanix.stickhero.promotion;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class CampaignLoader {
	WeakReference<Activity> activity;
	String url;
	CampaignListener listener;
	ExecutorService executor;
	
	public CampaignLoader(Activity activity, String url, CampaignListener listener) {
		this.activity = new WeakReference<>(activity);
		this.url = url;
		this.listener = listener;
		this.executor = Executors.newFixedThreadPool(1);
	}

	
	/**
	 * Returns the whole body with a newline after every line, including the last; any exception,
	 * such as a network or read error, is logged and gives null instead of propagating.
	 */
	static String downloadText(String url){
		HttpClient httpClient = new DefaultHttpClient();
		try{
			HttpResponse resp = httpClient.execute(new HttpGet(url));
			
			InputStream is = resp.getEntity().getContent();
			
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"),8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = br.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			is.close();
			return sb.toString();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// closes the connection, and with it the response stream on every path
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
}
