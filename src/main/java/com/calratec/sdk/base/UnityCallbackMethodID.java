/*
 * Gives each callback event, such as purchases, ad display and rewards, social logins, cloud
 * files, leaderboards and events, a fixed integer code, so a callback can be named by number
 * alone. These are plain int constants, so nothing checks them for uniqueness and each added event
 * must take an unused value.
 */
package com.calratec.sdk.base;

public class UnityCallbackMethodID 
{
	/**
	 * 0 stands for no defined callback and matches the default value of an int field.
	 */
	final static public int notDef = 0;
	final static public int onGetProductPriceListener = 1;
	final static public int onPurchaseIDListener = 2;
	final static public int onStartAudioListener = 3;
	final static public int onFinishAudioListener = 4;
	final static public int onnativeTestFuncListener = 5;
	final static public int onShowAdListener = 6;
	final static public int onHideAdListener = 7;
	
	/**
	 * Values 8 and 9 are skipped here, so code that adds events must not assume the numbers are
	 * contiguous.
	 */
	final static public int onFinishRewardListener = 10;
	final static public int onNotFinishRewardListener = 11;

	/**
	 * Codes 12 to 22 are unused; this Facebook block starts at 23 and puts each failure code right
	 * after its success code.
	 */
	final static public int onFacebookLoginSuccessListener = 23;
	final static public int onFacebookLoginFailedListener = 24;
	final static public int onFacebookShareSuccessListener = 25;
	final static public int onFacebookShareFailedListener = 26;
	final static public int onFacebookInviteSuccessListener = 27;
	final static public int onFacebookInviteFailedListener = 28;	
	final static public int onLocalVideoCloseListener = 29;
	final static public int onFacebookReqPublishPermissionSuccessListener = 30;	
	final static public int onFacebookReqPublishPermissionFailedListener = 31;
	final static public int onFacebookSubmitScoreSuccessListener = 32;	
	final static public int onFacebookSubmitScoreFailedListener = 33;

	final static public int onFacebookGetFriendsScoreSuccessListener = 34;	
	final static public int onFacebookGetFriendsScoreFailedListener = 35;
	/**
	 * The numbering jumps from 35 to 48, leaving 36 to 47 free.
	 */
	final static public int onFacebookGetFriendsImageSuccessListener = 48;
	final static public int onFacebookGetFriendsImageFailedListener = 49;

	/**
	 * From 50 onward the codes run without gaps up to 88, so the next free value after this list
	 * is 89.
	 */
	final static public int onClickAdListener = 50;
	final static public int onBackPressedListener = 51;

	final static public int onNetworkStateChangeddListener = 52;
	final static public int onFetchFailedAdListener = 53;
	final static public int onFetchSuccessAdListener = 54;

	final static public int onFirebaseGetScoresSuccessListener = 55;	
	final static public int onFirebaseGetScoresFailedListener = 56;
	final static public int onFirebaseDownloadFileSuccessListener = 57;	
	final static public int onFirebaseDownloadFileFailedListener = 58;
	final static public int onFirebaseGetMetaDataSuccessListener = 59;	
	final static public int onFirebaseGetMetaDataFailedListener = 60;
	final static public int onFirebaseIsNeedDownloadFileListener = 61;	
	final static public int onFirebaseInfoboxIsNeedUpdateListener = 62;
	final static public int onFirebaseInfoboxGetUpdateSuccessListener = 63;	
	final static public int onFirebaseInfoboxGetUpdateFailedListener = 64;
	final static public int onSelectAlbumSuccessListener = 65;	
	final static public int onTenjinDeepLinkListener = 66;
	/**
	 * Banner events are split across the list: 67 for shown, 70 for failed and 73 for click.
	 */
	final static public int onBannerShowListener = 67;
	final static public int onShowGDPRDialogListener = 68;
	final static public int onGetGameCenterScoresListener = 69;
	final static public int onBannerFailedListener = 70;
	final static public int onFacebookGetGameFriendsSuccessListener = 71;
	final static public int onFacebookGetGameFriendsFailedListener = 72;
	final static public int onBannerClickListener = 73;
	/**
	 * Purchase events are spread over 2, 74, 87 and 88 rather than kept in one block.
	 */
	final static public int onPurchaseOrderIDListener = 74;
	final static public int onGoogleLoginSuccessListener = 75;
	final static public int onGoogleLoginFailedListener = 76;
	final static public int onGetUserinfoVaules = 77;
	final static public int onGetGlobalLeaderBoardValues = 78;
	final static public int onGetLocalLeaderBoardValues = 79;
	final static public int onGetFriendsLeaderBoardValues = 80;
	final static public int onActiveRankClaimRewardCallback = 81;
	final static public int onGetActiveTimeAndRankCallback = 82;
	final static public int onJoinActiveCallback = 83;
	final static public int onActiveUploadScoreCallback = 84;
	final static public int onUseRedeemCallback = 85;
	final static public int onNewIntentCallback = 86;
	final static public int onPurchaseTimeoutIDListener = 87;
	final static public int onPurchaseCustomIDListener = 88;
}
