package com.veldanix.stickhero.promotion;

import android.view.View;

import com.veldanix.stickhero.R;

final class CloseClickListener implements View.OnClickListener {
	final PromotionActivity activity;

	CloseClickListener(PromotionActivity paramPromotionActivity) {
		this.activity = paramPromotionActivity;
	}

	public final void onClick(View paramView) {
		activity.finish();
		activity.overridePendingTransition(0, R.anim.fade_out);
	}
}
