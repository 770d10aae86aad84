/*
 * Full-screen promotion opened by PromotionManager.show: it reads the image path and package name
 * from intent extras, fits the banner into 90% of the screen while keeping the image's aspect
 * ratio, and centers it. Close and validate buttons, each an eighth of the banner width square,
 * sit on the banner's bottom corners. The banner and validate button open the promoted package and
 * finish; close and back finish with the given exit transition.
 */
package com.veldanix.stickhero.promotion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veldanix.stickhero.R;

public class PromotionActivity extends Activity {

	String packageName;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion);
		// These keys must match the extras PromotionManager.show puts.
		String image = this.getIntent().getStringExtra("com.veldanix.EXTRA_TMP_IMAGE_PATH");
		this.packageName = this.getIntent().getStringExtra("com.veldanix.EXTRA_PACKAGE_NAME");
		assert(image != null && packageName != null);
		
		ImageView banner = findViewById(R.id.banner_image);
		Display display = getWindowManager().getDefaultDisplay();
	    int screenWidth = display.getWidth();
	    int screenHeight = display.getHeight();
		// Example: a 1080x1920 screen gives a 972x1728 box before fitting.
		int bannerWidth = (int)(screenWidth * .9);
		int bannerHeight = (int)(screenHeight * .9);
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeFile(image, options);
		// If decoding fails the banner keeps its layout size while the buttons below still use the
		// unfitted 90% box.
		if (bitmap != null) {
			banner.setImageBitmap(bitmap);

			// Fit the banner inside 90% of the screen while keeping the image's aspect ratio
			if((float)bannerWidth*bitmap.getHeight() / bitmap.getWidth() < bannerHeight)
				bannerHeight = (int)((float)bannerWidth *bitmap.getHeight() / bitmap.getWidth()); 
			else
				bannerWidth = (int)((float)bannerHeight*bitmap.getWidth() /bitmap.getHeight());
			// Margins center the banner: for a 1000x500 image the box becomes 972x486, so on
			// 1080x1920 the left margin is 54 and the top margin 717.
			FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(bannerWidth,bannerHeight);
			bannerParams.gravity = Gravity.TOP;
			bannerParams.leftMargin = (screenWidth - bannerWidth) / 2;
			bannerParams.topMargin = (screenHeight - bannerHeight ) / 2;
			
			
			banner.setLayoutParams(bannerParams);
		}
		banner.setOnClickListener(new BannerClickListener(this));
		
		ImageView close = findViewById(R.id.closeBtn);
		// Reusing the banner's left and bottom margins puts the close button on its bottom-left
		// corner; a 972-wide banner gives a 121-pixel button.
		FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(bannerWidth /8,bannerWidth /8);
		closeBtnParams.gravity = Gravity.BOTTOM;
		closeBtnParams.leftMargin =(screenWidth - bannerWidth) / 2;
		closeBtnParams.bottomMargin = (screenHeight - bannerHeight ) / 2;
		close.setLayoutParams(closeBtnParams);
		close.setOnClickListener(new CloseClickListener(this));

		ImageView validate = findViewById(R.id.validateBtn);
		FrameLayout.LayoutParams validateBtnParams = new FrameLayout.LayoutParams(bannerWidth /8,bannerWidth /8);
		// Right gravity with the same side margin mirrors the close button onto the bottom-right
		// corner.
		validateBtnParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		validateBtnParams.rightMargin =(screenWidth - bannerWidth) / 2;
		validateBtnParams.bottomMargin = (screenHeight - bannerHeight ) / 2;
		validate.setLayoutParams(validateBtnParams);
		validate.setOnClickListener(new ValidateClickListener(this));
	}
	

	
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.fade_out);
	}


}
