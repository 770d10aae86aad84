/*
 * Handles the validate button the same way as a banner tap: a view intent for the promoted
 * package, a fallback URI built from the package name when no app handles it, then finishing the
 * screen.
 */
package com.veldanix.stickhero.promotion;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ValidateClickListener implements View.OnClickListener {
	final PromotionActivity activity;

	ValidateClickListener(PromotionActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + activity.packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://192.168.0.1" + activity.packageName)));
		}
		activity.finish();
	}
}
