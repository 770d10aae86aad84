package com.veldanix.stickhero.promotion;

public interface PhotoListener {
	
	void onPhotoLoaded(String paramString);

	void onPhotoFailed();
}
