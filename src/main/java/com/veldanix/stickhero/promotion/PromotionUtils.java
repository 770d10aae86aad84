package com.veldanix.stickhero.promotion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PromotionUtils {

	public static File getImageFile(Context context, String url) {
		File dirfile = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dirfile = new File(Environment.getExternalStorageDirectory(), "TempImages");
		}else {
			dirfile = context.getCacheDir();
		}
		if(!dirfile.exists()){
			dirfile.mkdirs();
		}
		File file = new File(dirfile, String.valueOf(url.hashCode()));
		return file;
	}
	
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
	    final int buffer_size = 1024;
	    byte[] bytes = new byte[buffer_size];
	    for (;;)
	    {
	      int count = is.read(bytes, 0, buffer_size);
	      if (count == -1)
	          break;
	      os.write(bytes, 0, count);
	    }
	}
	
	public static boolean isPackageInstalled(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (Exception localException) {
			installed = false;
		}
		return installed;
	}	
}
