/*
 * Opens the promoted package on a banner tap with a view intent, falls back to a second URI built
 * from the package name when no app can handle the first, then finishes the promotion screen.
 */
package com.veldanix.stickhero.promotion;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class BannerClickListener implements View.OnClickListener {
	final PromotionActivity activity;

	BannerClickListener(PromotionActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		try {
			this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + this.activity.packageName)));
		} catch (ActivityNotFoundException e) {
			this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://192.168.0.1" + this.activity.packageName)));
		}
		// Finishing follows either intent, so the screen closes once the store or fallback page is
		// opened.
		activity.finish();
	}
}
