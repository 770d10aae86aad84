/*
 * Tells the host game whether a promotion is ready to show or unavailable.
 */
package com.veldanix.stickhero.promotion;

public interface PromotionListener {
	
	void onPromotionUnavailable();
	
	void onPromotionReady(PromotionManager promotionManager);
}
