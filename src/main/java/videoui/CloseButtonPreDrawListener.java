/*
 * Runs once, before the first draw after layout, when the video view's position is known. It then
 * moves the close button away from the top-left origin by setting margins.
 */
package videoui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.calratec.sdk.other.VideoActivity;

import sdkutil.ResourceUtil;

/**
 * Once the popup is laid out, puts the close button in the top right corner of the video.
 */
public class CloseButtonPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private final VideoActivity activity;

	public CloseButtonPreDrawListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		View closeButton = activity.closeButton;
		View video = activity.findViewById(ResourceUtil.getIdentifier(activity.getPackageName(), "id", "videosurface"));
		// Removed first, because the layout change below triggers another pre-draw pass that would
		// otherwise run the placement again.
		closeButton.getViewTreeObserver().removeOnPreDrawListener(this);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		// With TOP|LEFT gravity the margins are absolute offsets. A video whose right edge is at
		// 475, with a button 56 wide, gives a left margin of 419, so the button's right edge meets
		// the video's.
		lp.leftMargin = video.getRight() - lp.width;
		lp.topMargin = video.getTop();
		closeButton.setLayoutParams(lp);
		// Returning true lets this frame draw. The new params take effect on the next layout.
		return true;
	}
}
