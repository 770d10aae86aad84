/*
 * Hands the close button's click to the activity's onBackPressed, so closing follows exactly the
 * back path, including its local or remote handling.
 */
package videoui;

import android.view.View;

import com.calratec.sdk.other.VideoActivity;

/**
 * The close button closes the popup as back does.
 */
public class CloseButtonClickListener implements View.OnClickListener {
	private final VideoActivity activity;

	public CloseButtonClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}
}
