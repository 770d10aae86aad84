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
		String image = this.getIntent().getStringExtra("com.veldanix.EXTRA_TMP_IMAGE_PATH");
		this.packageName = this.getIntent().getStringExtra("com.veldanix.EXTRA_PACKAGE_NAME");
		assert(image != null && packageName != null);
		
		ImageView banner = (ImageView)findViewById(R.id.banner_image);
		Display display = getWindowManager().getDefaultDisplay();
	    int screenWidth = display.getWidth();
	    int screenHeight = display.getHeight();
		int bannerWidth = (int)(screenWidth * .9);
		int bannerHeight = (int)(screenHeight * .9);
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap resizedBitmap = BitmapFactory.decodeFile(image, options);
		if (resizedBitmap != null) {
			banner.setImageBitmap(resizedBitmap);

			// Fit the banner inside 90% of the screen while keeping the image's aspect ratio
			if((float)bannerWidth*resizedBitmap.getHeight() / resizedBitmap.getWidth() < bannerHeight)
				bannerHeight = (int)((float)bannerWidth *resizedBitmap.getHeight() / resizedBitmap.getWidth()); 
			else
				bannerWidth = (int)((float)bannerHeight*resizedBitmap.getWidth() /resizedBitmap.getHeight());
			FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(bannerWidth,bannerHeight);
			bannerParams.gravity = Gravity.TOP;
			bannerParams.leftMargin = (screenWidth - bannerWidth) / 2;
			bannerParams.topMargin = (screenHeight - bannerHeight ) / 2;
			
			
			banner.setLayoutParams(bannerParams);
		}
		banner.setOnClickListener(new BannerClickListener(this));
		
		ImageView close = (ImageView)findViewById(R.id.closeBtn);
		FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(bannerWidth /8,bannerWidth /8);
		closeBtnParams.gravity = Gravity.BOTTOM;
		closeBtnParams.leftMargin =(screenWidth - bannerWidth) / 2;
		closeBtnParams.bottomMargin = (screenHeight - bannerHeight ) / 2;
		close.setLayoutParams(closeBtnParams);
		close.setOnClickListener(new CloseClickListener(this));

		ImageView validate = (ImageView)findViewById(R.id.validateBtn);
		FrameLayout.LayoutParams closepBtnParams = new FrameLayout.LayoutParams(bannerWidth /8,bannerWidth /8);
		closepBtnParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		closepBtnParams.rightMargin =(screenWidth - bannerWidth) / 2;
		closepBtnParams.bottomMargin = (screenHeight - bannerHeight ) / 2;
		validate.setLayoutParams(closepBtnParams);
		validate.setOnClickListener(new ValidateClickListener(this));
	}
	

	
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.fade_out);
	}


}
