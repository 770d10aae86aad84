/*
 * Keeps the SDK's static state and routes the host activity's calls onward. initSDK stores the
 * activity and caller type, then initialises GameCenterClass and IAPClass with that activity, so
 * it must run before oMJAR, oGCSa or oGCSp, which reach the same singletons. Activity results go
 * to both singletons, while start and stop go only to GameCenterClass. Pause, resume, exit and
 * back only log. callType, callbackUnity, extListener and gdprResult are public statics that other
 * classes read directly.
 */
package com.calratec.sdk.base;

import android.app.Activity;
import android.content.Intent;

import com.calratec.sdk.utils.LogUtil;

import org.cocos2dx.cpp.GameCenterClass;
import org.cocos2dx.cpp.IAPClass;

/**
 * Entry point of the SDK for the game's activity. The game sets its options, calls initSDK once
 * from onCreate and forwards its lifecycle, activity results and consent answer here.
 */
public class MJSDK {

	/** Who calls the SDK: Config.CALLTYPE_CALLBYCOCOS2DX (2) or Config.CALLTYPE_CALLBYUNITY (3). */
	public static int callType = Config.CALLTYPE_NOT_DEFINED;
	/** Handed in by the Unity side; null under Cocos. */
	public static CallBackInterfaceForUnity callbackUnity = null;
	/** Told of every shown ad, with the ad's JSON. */
	public static CallBackInterfaceExt extListener = null;

	private static Activity activity = null;
	private static boolean isUseT = false;
	private static long sII = 0L;
	private static int isNeUr = 0;
	private static int localMediationType = Config.MEDIATION_NULL;
	/** The user's consent answer: 1 given, 0 refused, -1 not answered yet. */
	public static int gdprResult = -1;

	public static void setIsUseT(boolean value) {
		isUseT = value;
	}

	public static void setSII(long value) {
		sII = value;
	}

	public static void setIsNeUr(int value) {
		isNeUr = value;
	}

	public static void setLocalMediationType(int type) {
		localMediationType = type;
	}

	public static void initSDK(Activity activity, int callType, String key1, String key2) {
		// Stored before the singletons are initialised. Because the field is static, the activity
		// stays referenced until initSDK runs again.
		MJSDK.activity = activity;
		MJSDK.callType = callType;
		LogUtil.logInfoFormat("initSDK", Config.SDKVersion, "callType", callType);
		GameCenterClass.getInstance().init(activity);
		IAPClass.getInstance().init(activity);
	}

	public static void setExtListener(CallBackInterfaceExt listener) {
		extListener = listener;
	}

	/** Sets the consent result: 1 when the user agreed, 0 when not. */
	public static void sGRRlt(int result) {
		LogUtil.logInfoFormat("consent result", result);
		// Stored as given: nothing limits it to 1 or 0, so any other int passes through unchanged.
		gdprResult = result;
	}

	public static void oMJAR(int requestCode, int resultCode, Intent data) {
		LogUtil.logInfoFormat("activity result", requestCode, resultCode);
		// Every result goes to both singletons, in this order, whatever the request code.
		GameCenterClass.getInstance().onActivityResult(requestCode, resultCode, data);
		IAPClass.getInstance().handleActivityResult(requestCode, resultCode, data);
	}

	public static void oGCSa() {
		LogUtil.logInfo("onStart");
		GameCenterClass.getInstance().onGameCenterStart();
	}

	public static void oGCSp() {
		LogUtil.logInfo("onStop");
		GameCenterClass.getInstance().onGameCenterStop();
	}

	public static void MJSDKOnPause() {
		LogUtil.logInfo("onPause");
	}

	public static void MJSDKOnResume() {
		LogUtil.logInfo("onResume");
	}

	public static void MJSDKOnAppExit() {
		LogUtil.logInfo("onAppExit");
	}

	public static void MJSDKOnBackPressed() {
		LogUtil.logInfo("onBackPressed");
	}
}
