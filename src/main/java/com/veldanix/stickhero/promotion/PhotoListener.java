/*
 * Receives the result of an image download, called on the worker thread.
 */
package com.veldanix.stickhero.promotion;

public interface PhotoListener {
	
	void onPhotoLoaded(String imagePath);

	void onPhotoFailed();
}
