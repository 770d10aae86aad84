/*
 * Static helpers for the promotion flow: choosing the cache file for a downloaded image, copying a
 * stream, and testing whether a promoted app is already installed.
 */
package com.veldanix.stickhero.promotion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PromotionUtils {

	/**
	 * The file name is the URL's hashCode, so one URL always maps to one file and a repeat
	 * download overwrites it; external storage is used when mounted, otherwise the app cache
	 * directory.
	 */
	public static File getImageFile(Context context, String url) {
		File dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = new File(Environment.getExternalStorageDirectory(), "TempImages");
		}else {
			dir = context.getCacheDir();
		}
		if(!dir.exists()){
			dir.mkdirs();
		}
		return new File(dir, String.valueOf(url.hashCode()));
	}
	
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
	    final int bufferSize = 1024;
	    byte[] bytes = new byte[bufferSize];
	    // Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
	    for (;;)
	    {
	      int count = is.read(bytes, 0, bufferSize);
	      if (count == -1)
	          break;
	      os.write(bytes, 0, count);
	    }
	}
	
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Any exception, typically NameNotFoundException for an absent package, counts as not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}	
}
