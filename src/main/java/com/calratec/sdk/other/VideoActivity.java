/*
 * Shows a video on a surface fitted into 90% of the screen with its aspect ratio kept, plus a
 * close button sized from the fitted width. onCreate only reads the intent extras, and onResume
 * builds the layout from them. Playback goes through the object returned by h.getInstance().gPr():
 * onPause pauses it, and back either stops and releases it or, for a local video, pauses and
 * rewinds it. A local video's close is then reported to the Cocos or Unity side.
 */
package com.calratec.sdk.other;

import videoui.VideoClickListener;
import videoui.CloseButtonPreDrawListener;
import videoui.CloseButtonClickListener;
import videoui.VideoSurfaceCallback;

import sdkutil.TaskScheduler;
import sdkutil.ResourceUtil;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.calratec.sdk.base.CallBackInterfaceForCocos;
import com.calratec.sdk.base.CallBackInterfaceForUnity;
import com.calratec.sdk.base.Config;
import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.utils.LogUtil;
import com.facebook.m.t.s.e;
import com.facebook.m.t.s.h;

public class VideoActivity extends Activity {

	public int videoWidth;
	public int videoHeight;
	public View closeButton;
	public String appName = "";
	public static final int DEFAULT_VALUE = 0;
	
	/**
	 * Set from the LocalVideo extra; it picks rewind over release on back, skips the surface click
	 * handler and turns on the close notice.
	 */
	public boolean localVideo = false;

	/**
	 * Hands the notice to TaskScheduler.mainThreadExecutor with zero delay rather than running it
	 * inline, then passes the task's start time and a label to e.tgFiTCBPE.
	 */
	public static void notifyLocalVideoClosed() {

		TaskScheduler.mainThreadExecutor.runDelayed(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();

				// Cocos and Unity are told. Any other call type only logs an error and sends no close
				// notice.
				int callType = MJSDK.callType;
				if (callType == Config.CALLTYPE_CALLBYCOCOS2DX) {
					CallBackInterfaceForCocos.nativeLocalVideoClose();
				} else if (callType == Config.CALLTYPE_CALLBYUNITY) {
					CallBackInterfaceForUnity callbackUnity = MJSDK.callbackUnity;
					if (callbackUnity != null) {
						callbackUnity.onLocalVideoCloseListener();
					} else {
						LogUtil.logError("AdPlugIn.callbackinterfaceforunity == null");
					}
				} else {
					LogUtil.logError("NO CALL TYPE");
				}

				e.tgFiTCBPE(startTime, "localVideoCloseCallback");
			}
		}, 0L);

	}


    @Override
    public final void onBackPressed() {

    	finish();

    	// A non-local video is stopped and released and h.getInstance().sPrN() is called; a local
    	// one is only paused and rewound to 0, so the object is not released.
    	if (!localVideo) {
    		h.getInstance().gPr().stop();
        	h.getInstance().gPr().release();
        	h.getInstance().sPrN();
    	} else {
    		h.getInstance().gPr().pause();
    		h.getInstance().gPr().seekTo(0);
    	}

    	overridePendingTransition(0, ResourceUtil.getIdentifier(getApplicationContext().getPackageName(), "anim", "fade_out"));

    	if (localVideo) {
    		notifyLocalVideoClosed();
    	}
    }

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras fall back to false for the flag and 0 for the sizes; appName is read only
		// for non-local videos and otherwise stays empty.
		localVideo = getIntent().getBooleanExtra("LocalVideo", false);

		if (!localVideo) {
			this.appName = getIntent().getStringExtra("appname");
		}

		this.videoWidth = getIntent().getIntExtra("videowidth", DEFAULT_VALUE);
		this.videoHeight = getIntent().getIntExtra("videoheight", DEFAULT_VALUE);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Returns when there is no object yet, and pauses only while it reports playing.
		if (h.getInstance().gPr() == null) {
			return;
		}
		if (h.getInstance().gPr().isPlaying()) {
			h.getInstance().gPr().pause();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		// The layout and its listeners are set up again on every resume; any exception is printed
		// and swallowed, leaving whatever views were already set.
		try {
			setContentView(ResourceUtil.getIdentifier(getApplicationContext().getPackageName(), "layout", "video"));

			SurfaceView surfaceview = findViewById(ResourceUtil.getIdentifier(getApplicationContext().getPackageName(), "id", "videosurface"));
			SurfaceHolder surfaceHolder = surfaceview.getHolder();
			surfaceHolder.addCallback(new VideoSurfaceCallback());
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			Display currentDisplay = getWindowManager().getDefaultDisplay();
			int dw = currentDisplay.getWidth();
			int dh = currentDisplay.getHeight();
			int vw = (int) (dw * 0.9);
			int vh = (int) (dh * 0.9);
			// Fit the video into 90% of the screen while keeping its aspect ratio
			float videoHeightF = this.videoHeight;
			float videoWidthF = this.videoWidth;
			// Example: a 1080x1920 screen gives a 972x1728 box, and a 1280x720 video gives
			// 972*720/1280 = 546.75, below 1728, so vh becomes 546. On 1920x1080 the box is
			// 1728x972, scaledHeight is exactly 972 and not below, so vw = 972*1280/720 = 1728.
			float scaledHeight = vw * videoHeightF / videoWidthF;
			float maxHeight = vh;

			if (scaledHeight < maxHeight) {
				vh = (int) scaledHeight;
			} else {
				vw = (int) (maxHeight * videoWidthF / videoHeightF);
			}

			FrameLayout.LayoutParams surfaceLp = new FrameLayout.LayoutParams(vw, vh);
			// Because there is no horizontal gravity, the two margins alone center the box.
			// Example: left (1080-972)/2 = 54, top (1920-546)/2 = 687.
			surfaceLp.gravity = Gravity.TOP;
			surfaceLp.leftMargin = ((dw - vw) / 2);
			surfaceLp.topMargin = ((dh - vh) / 2);
			surfaceview.setLayoutParams(surfaceLp);

			if (!localVideo) {
				surfaceview.setOnClickListener(new VideoClickListener(this));
			}

			closeButton = findViewById(ResourceUtil.getIdentifier(getApplicationContext().getPackageName(), "id", "closeBtn"));

			// Square button, one eighth of the fitted width per side: 972/8 = 121 pixels.
			FrameLayout.LayoutParams closeBtnLp = new FrameLayout.LayoutParams(vw/8, vw/8);
			closeButton.getViewTreeObserver().addOnPreDrawListener(new CloseButtonPreDrawListener(this));

			closeButton.setLayoutParams(closeBtnLp);
			closeButton.setOnClickListener(new CloseButtonClickListener(this));

			View validateBtn = findViewById(ResourceUtil.getIdentifier(getApplicationContext().getPackageName(), "id", "validateBtn"));
			validateBtn.setVisibility(View.GONE);

			View videoFrame = findViewById(ResourceUtil.getIdentifier(getApplicationContext().getPackageName(), "id", "videoFrame"));
			// The frame and its popup animation are optional: a missing view or a zero resource id
			// leaves the frame without animation.
			if (videoFrame != null) {
				int popupAnim = ResourceUtil.getIdentifier(getApplicationContext().getPackageName(), "anim", "popup");
				if (popupAnim != 0) {
					videoFrame.setAnimation(AnimationUtils.loadAnimation(this, popupAnim));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
