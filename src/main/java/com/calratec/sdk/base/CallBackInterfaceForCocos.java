package com.calratec.sdk.base;

/**
 * Callbacks into the native Cocos2d-x game (libcocos2dcpp).
 */
public class CallBackInterfaceForCocos {

	/** The local video popup was closed. */
	public static native void nativeLocalVideoClose();
}
