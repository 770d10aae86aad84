/*
 * Finishes the promotion screen on tap and sets its exit transition, the same as onBackPressed.
 */
package com.veldanix.stickhero.promotion;

import android.view.View;

import com.veldanix.stickhero.R;

final class CloseClickListener implements View.OnClickListener {
	final PromotionActivity activity;

	CloseClickListener(PromotionActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
		activity.overridePendingTransition(0, R.anim.fade_out);
	}
}
