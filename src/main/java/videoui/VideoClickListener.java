/*
 * Uses the popup's appName as the data of a view intent. If no activity handles it, the error is
 * logged and the popup still closes.
 */
package videoui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calratec.sdk.other.VideoActivity;
import com.calratec.sdk.utils.LogUtil;

/**
 * A click on an advertised video opens the advertised app's page, then closes the popup.
 */
public class VideoClickListener implements View.OnClickListener {
	private final VideoActivity activity;

	public VideoClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		try {
			// In VideoActivityTest, the appname extra "com.example.advertised" becomes the
			// intent's data string unchanged.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + activity.appName)));
		} catch (ActivityNotFoundException e) {
			LogUtil.logError("no app opens " + activity.appName);
		}
		// Reached on both branches, so the popup closes whether or not a page opened.
		activity.onBackPressed();
	}
}
