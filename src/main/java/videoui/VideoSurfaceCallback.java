/*
 * Starts playback only once the surface exists, since the player needs a display to render on.
 * Size changes and destruction are ignored.
 */
package videoui;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.facebook.m.t.s.h;

/**
 * Shows the held player on the popup's surface and plays it.
 */
public class VideoSurfaceCallback implements SurfaceHolder.Callback {

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		MediaPlayer player = h.getInstance().gPr();
		// With no held player, the new surface stays blank and nothing plays.
		if (player != null) {
			player.setDisplay(holder);
			player.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
