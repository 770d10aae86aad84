/*
 * Holds the SDK version string and fixed integer codes for log levels, caller types, ad formats,
 * sync types, GDPR modes and mediation choices; each group counts up from 1 except mediation,
 * which starts at 0.
 */
package com.calratec.sdk.base;

public class Config {
	public final static String SDKVersion = "v2.7.0.8";
	/**
	 * LOG级别
	 */
	public static final int LOG_LEVEL_INFO = 1;
	public static final int LOG_LEVEL_DEBUG = 2;
	public static final int LOG_LEVEL_WARNING = 3;
	public static final int LOG_LEVEL_ERROR = 4;
	public static final int LOG_LEVEL_NONE = 5;

	/**
	 * 调用类型
	 */
	public static final int CALLTYPE_NOT_DEFINED = 1;
	public static final int CALLTYPE_CALLBYCOCOS2DX = 2;
	public static final int CALLTYPE_CALLBYUNITY = 3;
	public static final int CALLTYPE_CALLBYJS = 4;

	/**
	 * 广告形式
	 */
	public static final int ADFORMAT_BANNER = 1;
	public static final int ADFORMAT_INTERSTITIAL = 2;
	public static final int ADFORMAT_REWARDVIDEO = 3;
	public static final int ADFORMAT_NATIVE = 4;

	/**
	 * SyncType
	 */
	public static final int SYNC_TYPE_FACEBOOK = 1;
	public static final int SYNC_TYPE_GAMECENTER = 2;
	public static final int SYNC_TYPE_GOOGLE = 3;

	/**
	 * GDPR模式
	 */
	public static final int GDPR_DEFAULT = 1;
	public static final int GDPR_FUNDING_CHOICE = 2;
	
	/**
	 * 运营中广告接入情况
	 */
	public static final int MEDIATION_NULL = 0;
	/**
	 * MEDIATION_NULL is the only zero code here, so an int field left at its Java default reads as
	 * no mediation.
	 */
	public static final int MEDIATION_MOPUB = 1;
	public static final int MEDIATION_ADMOB = 2;
	public static final int MEDIATION_APPLOVIN_MAX = 3;
	public static final int MEDIATION_METAJOY = 4;
	public static final int MEDIATION_METAJOY2 = 5;
}
