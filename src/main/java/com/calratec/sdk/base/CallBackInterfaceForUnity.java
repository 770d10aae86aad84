package com.calratec.sdk.base;

/**
 * Callbacks to the Unity side; Unity implements this and hands it in as MJSDK.callbackUnity.
 */
public interface CallBackInterfaceForUnity {

	/** The local video popup was closed. */
	void onLocalVideoCloseListener();
}
