package com.calratec.sdk.base;

/**
 * 扩展回调接口
 *
 */
public interface CallBackInterfaceExt {

	/**
	 * 广告展示回调
	 * @param adJson
	 */
	void onAdShown(final String adJson);
	
}
